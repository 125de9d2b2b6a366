package unnamed;

import app.preference.PreferenceManager;
import browser.dialog.LightningDialogBuilder;

public final class BrowserTabInjector {
    public static void injectPreferenceManager(BrowserTab instance, PreferenceManager preferences) {
        instance.preferences = preferences;
    }

    public static void injectBookmarkManager(BrowserTab instance, BookmarkManager bookmarkManager) {
        instance.appSettings = bookmarkManager;
    }

    public static void injectDialogBuilder(BrowserTab instance, LightningDialogBuilder dialogBuilder) {
        instance.dialogBuilder = dialogBuilder;
    }

    public static void injectAppService(BrowserTab instance, AppService appService) {
        instance.historyStore = appService;
    }
}
