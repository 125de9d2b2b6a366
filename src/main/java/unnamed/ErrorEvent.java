package unnamed;

import androidx.annotation.NonNull;

/**
 * Hands a task's failure to its callback.
 */
class ErrorEvent implements Runnable {
    @NonNull private final Value value;
    @NonNull private final Throwable throwable;

    ErrorEvent(@NonNull Value value, @NonNull Throwable throwable) {
        this.value = value;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        value.onError(throwable);
    }
}
