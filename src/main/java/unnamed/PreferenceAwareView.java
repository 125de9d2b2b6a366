package unnamed;

import app.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * Holds the injected browser settings.
 */
public class PreferenceAwareView {
    @Inject PreferenceManager preferenceManager;
}
