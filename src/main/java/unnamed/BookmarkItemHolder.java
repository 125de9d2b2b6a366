package unnamed;

import android.app.Application;

import javax.inject.Inject;

/**
 * Holds the injected application and bookmark store.
 */
public class BookmarkItemHolder {
    @Inject Application application;
    @Inject BookmarkManager bookmarkManager;
}
