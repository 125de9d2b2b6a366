/*
 * Static setters that write an Application, an ItemsProvider and a PreferenceManager into the
 * matching fields of a BookmarkItemLongClickListener; each one overwrites the field as given, with
 * no null check.
 */
package unnamed;

import app.preference.PreferenceManager;

import android.app.Application;

public final class AppMembersInjector {
    public static void injectApplication(BookmarkItemLongClickListener instance, Application application) {
        instance.application = application;
    }

    public static void injectSettings(BookmarkItemLongClickListener instance, ItemsProvider settings) {
        instance.settings = settings;
    }

    public static void injectPreferenceManager(BookmarkItemLongClickListener instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
