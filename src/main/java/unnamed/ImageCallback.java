package unnamed;

import androidx.annotation.Nullable;

/**
 * Receives the result of a RequestBuilder, then onComplete.
 */
public abstract class ImageCallback<T> extends Value {
    public abstract void onResult(@Nullable T result);

    public void onComplete() {
    }
}
