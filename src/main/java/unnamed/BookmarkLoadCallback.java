/*
 * Handles the first stage of a bookmark load. It clears the fragment's loadSubscription and
 * records the query in navigationState. A non-null query is shown directly. A null query starts a
 * second request for the root bookmarks.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

class BookmarkLoadCallback extends ImageCallback<List<Bookmark>> {

    final BookmarksFragment fragment;
    final String query;
    final boolean scrollToTop;

    BookmarkLoadCallback(BookmarksFragment fragment, String query, boolean scrollToTop) {
        this.fragment = fragment;
        this.query = query;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public void onResult(@Nullable List<Bookmark> result) {
        fragment.loadSubscription = null;
        final List<Bookmark> allBookmarks = ObjectUtils.checkNotNull(result);
        fragment.navigationState.setQuery(query);

        // A null query means the root listing. Any earlier root request is cancelled, and
        // RootBookmarkLoadCallback later appends the root bookmarks to this same list before
        // anything is displayed.
        if (query == null) {
            SubscriptionUtils.unsubscribe(fragment.rootSubscription);

            RequestBuilder<List<Bookmark>> request = fragment.presenter.getRootBookmarks();
            request.subscribeOn(AppExecutors.getSingleThreadExecutor());
            request.observeOn(AppExecutors.getMainThreadExecutor());

            fragment.rootSubscription =
                request.subscribe(new RootBookmarkLoadCallback(this, allBookmarks));

        } else {
            fragment.displayBookmarks(allBookmarks, scrollToTop);
        }
    }
}
