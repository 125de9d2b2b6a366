package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The bookmark store. Bookmarks sit in folders ("" is the root).
 */
public interface BookmarkManager {
    /** Adds each bookmark whose URL is not stored yet. */
    @NonNull
    ClearDataTask addBookmarks(@NonNull List<Bookmark> bookmarks);

    /** True if the bookmark was added, false if its URL was already stored. */
    @NonNull
    RequestBuilder<Boolean> addBookmark(@NonNull Bookmark bookmark);

    /** True if a bookmark with this URL was removed. */
    @NonNull
    RequestBuilder<Boolean> deleteBookmark(@NonNull Bookmark bookmark);

    /** Moves the folder's bookmarks to the root. */
    @NonNull
    ClearDataTask deleteFolder(@NonNull String folder);

    long getBookmarkCount();

    @NonNull
    RequestBuilder<List<Bookmark>> getAllBookmarks();

    /** The bookmarks in the folder; null or "" is the root. */
    @NonNull
    RequestBuilder<List<Bookmark>> searchBookmarks(@Nullable String folder);

    /** One folder entry for each folder under the root. */
    @NonNull
    RequestBuilder<List<Bookmark>> getRootBookmarks();

    @NonNull
    RequestBuilder<Boolean> isBookmark(@NonNull String url);
}
