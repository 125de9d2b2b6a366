package unnamed;

import android.app.Application;

import app.preference.PreferenceManager;

public final class SuggestionAdapter2Injector {
    public static void injectBookmarkManager(SuggestionAdapter2 instance, BookmarkManager bookmarkManager) {
        instance.historyRepository = bookmarkManager;
    }

    public static void injectPreferenceManager(SuggestionAdapter2 instance, PreferenceManager preferences) {
        instance.preferences = preferences;
    }

    public static void injectApplication(SuggestionAdapter2 instance, Application application) {
        instance.application = application;
    }

    public static void injectAppService(SuggestionAdapter2 instance, AppService appService) {
        instance.imageLoader = appService;
    }
}
