package browser.activity;

import a.m.z.activity.SecondActivity;
import app.preference.PreferenceManager;

public final class SecondActivityInjector {
    public static void injectPreferenceManager(SecondActivity instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
