package browser.app;

import javax.inject.Provider;

import unnamed.BookmarkManager;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get(). The single shared instance comes from the DoubleCheck
 * wrap in DaggerAppComponent.
 */
public final class DataManagerProvider implements Provider<BookmarkManager> {
  private final AppModule module;

  public DataManagerProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public BookmarkManager get() {
    return provideDataManager(module);
  }

  public static DataManagerProvider create(AppModule module) {
    return new DataManagerProvider(module);
  }

  public static BookmarkManager provideDataManager(AppModule instance) {
    BookmarkManager dataManager = instance.provideDataManager();
    // A null manager is rejected with this message, because the binding is not @Nullable.
    Preconditions.checkNotNull(dataManager, "Cannot return null from a non-@Nullable @Provides method");
    return dataManager;
  }
}
