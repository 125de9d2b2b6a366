package browser.activity;

import a.m.z.activity.ChromeActivity;
import app.preference.PreferenceManager;
import browser.dialog.LightningDialogBuilder;
import unnamed.BookmarkManager;

public final class ChromeActivityInjector {
    public static void injectBookmarkManager(ChromeActivity instance, BookmarkManager bookmarkManager) {
        instance.bookmarkManager = bookmarkManager;
    }

    public static void injectDialogBuilder(ChromeActivity instance, LightningDialogBuilder dialogBuilder) {
        instance.dialogBuilder = dialogBuilder;
    }

    public static void injectPreferenceManager(ChromeActivity instance, PreferenceManager preferences) {
        instance.preferences = preferences;
    }
}
