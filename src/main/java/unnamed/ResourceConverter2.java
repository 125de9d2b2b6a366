package unnamed;

import androidx.annotation.NonNull;

/**
 * The work of a task; it reports through the holder it is given.
 */
public interface ResourceConverter2<H> {
    void convert(@NonNull H holder);
}
