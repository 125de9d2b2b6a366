package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Posts each runnable to the given Looper's queue.
 */
class LooperExecutor implements TaskExecutor {
    @NonNull private final Handler handler;

    LooperExecutor(@NonNull Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        handler.post(runnable);
    }
}
