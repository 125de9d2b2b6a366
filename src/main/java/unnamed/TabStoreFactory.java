package unnamed;

import android.app.Application;

import javax.inject.Provider;

/**
 * Builds a TabStore from the application on each get(); DaggerAppComponent makes it a singleton.
 */
public final class TabStoreFactory implements Provider<TabStore> {
    private final Provider<Application> applicationProvider;

    private TabStoreFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static TabStoreFactory create(Provider<Application> applicationProvider) {
        return new TabStoreFactory(applicationProvider);
    }

    @Override
    public TabStore get() {
        return new TabStore(applicationProvider.get());
    }
}
