package unnamed;

import app.preference.PreferenceManager;

public final class PreferenceAwareAdapterInjector {
    public static void injectPreferenceManager(PreferenceAwareAdapter instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
