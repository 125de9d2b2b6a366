/*
 * Provider that builds an AppService from the Application supplied by another provider. Every
 * get() creates a new AppService, and provideService does the same for an Application passed in
 * directly.
 */
package unnamed;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationServiceFactory implements Provider {
    private final Provider<Application> applicationProvider;

    public ApplicationServiceFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static AppService provideService(Application application) {
        return new AppService(application);
    }


    public static ApplicationServiceFactory create(Provider<Application> applicationProvider) {
        return new ApplicationServiceFactory(applicationProvider);
    }

    @Override
    public AppService get() {
        return provideService(this.applicationProvider.get());
    }
}
