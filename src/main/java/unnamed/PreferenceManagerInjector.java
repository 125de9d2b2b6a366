package unnamed;

import app.preference.PreferenceManager;

import dagger.MembersInjector;

public final class PreferenceManagerInjector implements MembersInjector<PreferenceReceiver> {
    public static void injectPreferenceManager(PreferenceReceiver instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
