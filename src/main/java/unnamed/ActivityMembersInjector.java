package unnamed;

import a.m.z.dialog.LightningDialogBuilder;
import app.preference.PreferenceManager;

import dagger.MembersInjector;

public final class ActivityMembersInjector implements MembersInjector<BookmarksFragment> {
    public static void injectModel(BookmarksFragment instance, BookmarkManager presenter) {
        instance.presenter = presenter;
    }

    public static void injectDialogBuilder(BookmarksFragment instance, LightningDialogBuilder dialogBuilder) {
        instance.dialogBuilder = dialogBuilder;
    }

    public static void injectService(BookmarksFragment instance, AppService service) {
        instance.faviconProvider = service;
    }

    public static void injectPreferenceManager(BookmarksFragment instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
