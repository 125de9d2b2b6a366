package unnamed;

import androidx.annotation.NonNull;

/**
 * The bookmark list as its host drives it.
 */
public interface BookmarkView {
    void onRefresh();

    void onSearchQuery(@NonNull String query);

    void onBookmarkChanged(@NonNull Bookmark bookmark);
}
