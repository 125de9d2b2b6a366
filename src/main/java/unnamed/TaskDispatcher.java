/*
 * Runs a Runnable on the main looper when no executor is given, on the supplied executor
 * otherwise, and through com.google.firebase.storage.b0 when there is no executor and
 * skipMainLooper is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public class TaskDispatcher {

    /**
     * Read only in the constructor, so it must be set before a dispatcher is built to affect it.
     */
    static boolean skipMainLooper;
    private final Executor executor;
    private final Handler mainHandler;

    public TaskDispatcher(@Nullable Executor executor) {
        this.executor = executor;
        // mainHandler is non-null exactly when there is no executor and skipMainLooper was false
        // at construction.
        mainHandler = this.executor == null && !skipMainLooper ? new Handler(Looper.getMainLooper()) : null;
    }

    public void execute(@NonNull Runnable runnable) {
        com.google.android.gms.common.internal.s.j(runnable);
        // Checked in this order: main handler first, then the executor, then the b0 path.
        if (mainHandler == null) {
            if (executor != null) {
                executor.execute(runnable);
            } else {
                com.google.firebase.storage.b0.a().b(runnable);
            }
        } else {
            mainHandler.post(runnable);
        }
    }
}
