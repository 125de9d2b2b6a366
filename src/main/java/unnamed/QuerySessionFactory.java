package unnamed;

import android.app.Application;

import app.preference.PreferenceManager;

import javax.inject.Provider;

public final class QuerySessionFactory implements Provider<QuerySession> {
    private final Provider<Application> applicationProvider;
    private final Provider<PreferenceManager> preferenceManagerProvider;

    private QuerySessionFactory(Provider<Application> applicationProvider,
                                Provider<PreferenceManager> preferenceManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.preferenceManagerProvider = preferenceManagerProvider;
    }

    public static QuerySessionFactory create(Provider<Application> applicationProvider,
                                             Provider<PreferenceManager> preferenceManagerProvider) {
        return new QuerySessionFactory(applicationProvider, preferenceManagerProvider);
    }

    @Override
    public QuerySession get() {
        return new QuerySession(applicationProvider.get(), preferenceManagerProvider.get());
    }
}
