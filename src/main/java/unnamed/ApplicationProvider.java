/*
 * Supplies ApplicationHelper objects through the javax.inject Provider interface by taking an
 * Application from a wrapped provider and wrapping it.
 */
package unnamed;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationProvider implements Provider<ApplicationHelper> {

  private final Provider<Application> applicationProvider;

  public ApplicationProvider(Provider<Application> context) {
    this.applicationProvider = context;
  }

  @Override
  public ApplicationHelper get() {
    // Each call asks the wrapped provider again and builds a new helper, so this class hands out
    // no shared instance.
    return createHelper(applicationProvider.get());
  }

  public static ApplicationProvider create(Provider<Application> delegate) {
    return new ApplicationProvider(delegate);
  }

  public static ApplicationHelper createHelper(Application helper) {
    return new ApplicationHelper(helper);
  }
}
