/*
 * Static setters that assign a BookmarksFragment's four collaborators straight into its fields,
 * one method per field, for a caller that supplies the instances after the fragment is built.
 */
package unnamed;

import browser.dialog.LightningDialogBuilder;
import app.preference.PreferenceManager;

public final class ActivityMembersInjector {
    public static void injectModel(BookmarksFragment instance, BookmarkManager presenter) {
        instance.presenter = presenter;
    }

    public static void injectDialogBuilder(BookmarksFragment instance, LightningDialogBuilder dialogBuilder) {
        instance.dialogBuilder = dialogBuilder;
    }

    public static void injectService(BookmarksFragment instance, AppService service) {
        // The AppService argument is stored in the fragment's faviconProvider field.
        instance.faviconProvider = service;
    }

    public static void injectPreferenceManager(BookmarksFragment instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
