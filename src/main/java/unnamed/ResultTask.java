/*
 * Runnable that holds one result, possibly null, and passes it to its callback each time it is
 * run, wherever the Runnable is executed.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ResultTask<T> implements Runnable {

    @NonNull
    private final Callback2<T> callback;
    @Nullable
    private final T result;

    ResultTask(@NonNull final Callback2<T> callback, @Nullable final T result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }

}
