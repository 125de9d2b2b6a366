package browser.app;

import javax.inject.Provider;

import unnamed.ItemsProvider;
import dagger.internal.Preconditions;

/**
 * Each get() builds a store through the module. Sharing comes from the DoubleCheck wrap in
 * DaggerAppComponent.
 */
public final class StoreProvider implements Provider<ItemsProvider> {
  private final AppModule module;

  public StoreProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public ItemsProvider get() {
    return provideStore(module);
  }

  public static StoreProvider create(AppModule module) {
    return new StoreProvider(module);
  }

  public static ItemsProvider provideStore(AppModule instance) {
    ItemsProvider store = instance.provideStore();
    // A null store is rejected here, because the binding is not @Nullable.
    Preconditions.checkNotNull(store, "Cannot return null from a non-@Nullable @Provides method");
    return store;
  }
}
