/*
 * Adapts AppModule.provideApplication to a Provider and fails on a null result, because the
 * binding is not marked nullable. The static method lets DaggerAppComponent inject the Application
 * straight from the module without a Provider object.
 */
package browser.app;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ApplicationProvider implements Provider<Application> {
  private final AppModule module;

  public ApplicationProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static ApplicationProvider create(AppModule module) {
    return new ApplicationProvider(module);
  }

  public static Application provideApplication(AppModule instance) {
    Application application = instance.provideApplication();
    Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
    return application;
  }
}
