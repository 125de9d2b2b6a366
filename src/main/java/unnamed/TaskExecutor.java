package unnamed;

import androidx.annotation.NonNull;

/**
 * Where a task's work or its callbacks run: the calling thread, a pool, one thread or a Looper
 * (see AppExecutors).
 */
public interface TaskExecutor {
    void execute(@NonNull Runnable runnable);
}
