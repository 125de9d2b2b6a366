package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Supplies a list of items and its options.
 */
public interface ItemsProvider {
    /**
     * Both methods must return non-null values.
     */
    @NonNull
    ClearDataTask getOptions();

    @NonNull
    RequestBuilder<List<ListItem>> getItems();
}
