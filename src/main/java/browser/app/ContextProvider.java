/*
 * Adapts AppModule.provideContext to a Provider and rejects null, since the binding is not marked
 * nullable. DaggerAppComponent passes it unwrapped to the PreferenceManager factory, so each get()
 * asks the module for the application context again.
 */
package browser.app;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ContextProvider implements Provider<Context> {
  private final AppModule module;

  public ContextProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextProvider create(AppModule module) {
    return new ContextProvider(module);
  }

  public static Context provideContext(AppModule instance) {
    Context context = instance.provideContext();
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
