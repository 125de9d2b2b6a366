package browser.activity;

import a.m.z.activity.PreferActivity;
import app.preference.PreferenceManager;

public final class PreferActivityInjector {
    public static void injectPreferenceManager(PreferActivity instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
