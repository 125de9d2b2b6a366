package unnamed;

import android.app.Application;

import app.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * Holds the injected application, settings and ItemsProvider.
 */
public class BookmarkItemLongClickListener {
    @Inject Application application;
    @Inject ItemsProvider settings;
    @Inject PreferenceManager preferenceManager;
}
