/*
 * A provider that builds a new PreferenceManager on each get call, using the Context supplied by
 * the wrapped provider. The static helpers let callers create the factory or build a manager
 * straight from a Context.
 */
package app.preference;

import android.content.Context;

import javax.inject.Provider;

public final class PreferenceManagerFactory implements Provider {
    private final Provider<Context> contextProvider;

    public PreferenceManagerFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static PreferenceManagerFactory create(Provider<Context> provider) {
        return new PreferenceManagerFactory(provider);
    }

    public static PreferenceManager providePreferenceManager(Context context) {
        return new PreferenceManager(context);
    }

    @Override
    public PreferenceManager get() {
        return providePreferenceManager(contextProvider.get());
    }
}
