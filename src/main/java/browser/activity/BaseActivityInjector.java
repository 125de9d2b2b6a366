package browser.activity;

import android.app.Application;

import app.preference.PreferenceManager;

public final class BaseActivityInjector {
    public static void injectPreferenceManager(BaseActivity instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }

    public static void injectApplication(BaseActivity instance, Application application) {
        instance.application = application;
    }
}
