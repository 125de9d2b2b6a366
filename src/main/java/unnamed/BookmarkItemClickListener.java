package unnamed;

import android.app.Application;

/**
 * Sets BookmarkItemHolder's injected fields.
 */
public final class BookmarkItemClickListener {
    public static void injectApplication(BookmarkItemHolder instance, Application application) {
        instance.application = application;
    }

    public static void injectBookmarkManager(BookmarkItemHolder instance, BookmarkManager bookmarkManager) {
        instance.bookmarkManager = bookmarkManager;
    }
}
