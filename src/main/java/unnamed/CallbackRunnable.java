/*
 * Binds an ImageCallback to a fixed value, which may be null, so that onResult(value) can be run
 * later as a Runnable.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class CallbackRunnable<T> implements Runnable {
  @NonNull private final ImageCallback<T> callback;
  @Nullable private final T value;

  CallbackRunnable(@NonNull ImageCallback<T> callback, @Nullable T value) {
    this.callback = callback;
    this.value = value;
  }

  @Override
  public void run() {
    callback.onResult(value);
  }
}
