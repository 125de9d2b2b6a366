package unnamed;

import androidx.annotation.Nullable;

/**
 * What a RequestBuilder's work reports to: its result, then that it is complete.
 */
public interface ResourceHolder<T> {
    void setResult(@Nullable T result);

    void complete();

    default void deliver(@Nullable T result) {
        setResult(result);
    }

    default void finish() {
        complete();
    }
}
