/*
 * Finishes a root load. It clears the fragment's rootSubscription, appends the root bookmarks to
 * the list from the first stage, and displays the combined list with the first stage's scrollToTop
 * flag.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

class RootBookmarkLoadCallback extends ImageCallback<List<Bookmark>> {

    /**
     * The first callback's list is stored as a raw List and filled in place, so the first-stage
     * results come before the root bookmarks.
     */
    final List allBookmarks;
    final BookmarkLoadCallback parent;

    RootBookmarkLoadCallback(BookmarkLoadCallback x, List allBookmarks) {
        this.parent = x;
        this.allBookmarks = allBookmarks;
    }

    @Override
    public void onResult(@Nullable List<Bookmark> result) {
        parent.fragment.rootSubscription = null;
        List<Bookmark> bookmarks = ObjectUtils.checkNotNull(result);
        allBookmarks.addAll(bookmarks);
        parent.fragment.displayBookmarks(allBookmarks, parent.scrollToTop);
    }
}
