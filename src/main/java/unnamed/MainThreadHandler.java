/*
 * Holds one Handler on the main Looper, made at class initialization; if no main Looper exists
 * yet, the current thread is prepared as the main one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class MainThreadHandler {
    @NonNull
    public static final Handler handler;

    static {
        if (Looper.getMainLooper() == null) {
            Looper.prepareMainLooper();
        }
        handler = new Handler(Looper.getMainLooper());
    }
}
