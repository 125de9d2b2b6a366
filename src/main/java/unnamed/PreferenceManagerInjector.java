/*
 * Assigns a PreferenceManager straight into a PreferenceAwareView's field, for a caller that
 * supplies it after construction.
 */
package unnamed;

import app.preference.PreferenceManager;

public final class PreferenceManagerInjector {
    public static void injectPreferenceManager(PreferenceAwareView instance, PreferenceManager preferenceManager) {
        instance.preferenceManager = preferenceManager;
    }
}
