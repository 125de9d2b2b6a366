package browser.dialog;

import app.preference.PreferenceManager;
import unnamed.BookmarkManager;
import unnamed.ItemsProvider;

public final class LightningDialogBuilderInjector {
    public static void injectBookmarkManager(LightningDialogBuilder instance, BookmarkManager bookmarkManager) {
        instance.bookmarkManager = bookmarkManager;
    }

    public static void injectItemsProvider(LightningDialogBuilder instance, ItemsProvider itemsProvider) {
        instance.itemsProvider = itemsProvider;
    }

    public static void injectPreferenceManager(LightningDialogBuilder instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
