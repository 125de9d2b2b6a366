/*
 * Implements AppComponent by building every Provider once in initialize. Each public inject method
 * is routed to a private helper that pushes provider values into the target through static
 * injector classes and returns it. The Builder is the only way in and insists on an AppModule, so
 * module is never null once the component is constructed. Shared objects come from the DoubleCheck
 * providers, while createDialogBuilder makes a new LightningDialogBuilder for each target that
 * receives one.
 */
package browser.app;

import browser.activity.BaseActivity;
import browser.activity.BaseActivityInjector;
import a.m.z.activity.ChromeActivity;
import browser.activity.ChromeActivityInjector;
import a.m.z.activity.PreferActivity;
import browser.activity.PreferActivityInjector;
import a.m.z.activity.SecondActivity;
import browser.activity.SecondActivityInjector;
import browser.dialog.LightningDialogBuilder;
import browser.dialog.LightningDialogBuilderFactory;
import browser.dialog.LightningDialogBuilderInjector;
import app.preference.PreferenceManager;
import app.preference.PreferenceManagerFactory;
import a.m.z.vi.activity.BrowserHistoryActivity;
import a.m.z.vi.activity.BrowserHistoryMembersInjector;

import android.app.Application;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import unnamed.ActivityMembersInjector;
import unnamed.AppMembersInjector;
import unnamed.AppService;
import unnamed.AppServiceClient;
import unnamed.AppServiceClientInjector;
import unnamed.ApplicationServiceFactory;
import unnamed.BookmarkItemClickListener;
import unnamed.BookmarkItemHolder;
import unnamed.BookmarkItemLongClickListener;
import unnamed.BookmarkManager;
import unnamed.BookmarksFragment;
import unnamed.BrowserTab;
import unnamed.BrowserTabInjector;
import unnamed.ItemsProvider;
import unnamed.PreferenceAwareAdapter;
import unnamed.PreferenceAwareAdapterInjector;
import unnamed.PreferenceAwareView;
import unnamed.PreferenceManagerInjector;
import unnamed.QueryHolder;
import unnamed.QueryHolderInjector;
import unnamed.QuerySession;
import unnamed.QuerySessionFactory;
import unnamed.SuggestionAdapter2;
import unnamed.SuggestionAdapter2Injector;
import unnamed.TabStore;
import unnamed.TabStoreFactory;

/**
 * Wires the AppModule bindings into the listed targets. Providers wrapped in DoubleCheck
 * give one instance per component. Application and Context are fetched from the module on each
 * use.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * One ItemsProvider per component, injected into the long-click listener and into every dialog
   * builder.
   */
  private Provider<ItemsProvider> storeProvider;

  private final AppModule module;

  private Provider<Context> contextProvider;

  /**
   * Left unwrapped and used only as input to the factories in initialize; direct injections call
   * ApplicationProvider.provideApplication(module) instead.
   */
  private Provider<Application> applicationProvider;

  private Provider<BookmarkManager> dataManagerProvider;

  private Provider<PreferenceManager> preferenceManagerProvider;

  /**
   * Read only by getHistoryStore.
   */
  private Provider<TabStore> tabProvider;

  private Provider<QuerySession> sessionProvider;

  /**
   * Shared AppService built once from the Application and given to tabs, suggestions, bookmarks,
   * history and service clients.
   */
  private Provider<AppService> repositoryProvider;

  /**
   * Private, so only Builder.build() constructs the component, after it has checked the module.
   */
  private DaggerAppComponent(AppModule appModuleParam) {
    this.module = appModuleParam;
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gives the long-click listener the Application, the shared PreferenceManager and the shared
   * ItemsProvider.
   */
  private BookmarkItemLongClickListener injectSession(BookmarkItemLongClickListener instance) {
    AppMembersInjector.injectApplication(instance, ApplicationProvider.provideApplication(module));
    AppMembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    AppMembersInjector.injectSettings(instance, storeProvider.get());
    return instance;
  }

  private AppServiceClient injectService(AppServiceClient instance) {
    AppServiceClientInjector.injectAppService(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Builds a new LightningDialogBuilder on each call, so BrowserTab, BookmarksFragment and
   * ChromeActivity each get their own, while the bookmark manager, store and preferences inside it
   * are the shared instances.
   */
  private LightningDialogBuilder createDialogBuilder() {
    LightningDialogBuilder instance = LightningDialogBuilderFactory.newInstance();
    injectDialogBuilder2(instance);
    return instance;
  }

  /**
   * Also serves injectDialogBuilder for builders created outside the component.
   */
  private LightningDialogBuilder injectDialogBuilder2(LightningDialogBuilder instance) {
    LightningDialogBuilderInjector.injectBookmarkManager(instance, dataManagerProvider.get());
    LightningDialogBuilderInjector.injectItemsProvider(instance, storeProvider.get());
    LightningDialogBuilderInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * BrowserTab gets preferences, bookmarks, its own dialog builder and the shared AppService.
   */
  private BrowserTab injectFragment(BrowserTab instance) {
    BrowserTabInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    BrowserTabInjector.injectBookmarkManager(instance, dataManagerProvider.get());
    BrowserTabInjector.injectDialogBuilder(instance, createDialogBuilder());
    BrowserTabInjector.injectAppService(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * The QuerySession is shared because its DoubleCheck-wrapped factory runs once with the
   * Application and PreferenceManager providers.
   */
  private QueryHolder injectHelper(QueryHolder instance) {
    QueryHolderInjector.injectHelper(instance, sessionProvider.get());
    return instance;
  }

  private PreferActivity injectPreferenceActivity(PreferActivity instance) {
    PreferActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private SecondActivity injectSecondActivity2(SecondActivity instance) {
    SecondActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * The suggestion adapter gets bookmarks, preferences, the Application straight from the module
   * and the shared AppService.
   */
  private SuggestionAdapter2 injectNavigation(SuggestionAdapter2 instance) {
    SuggestionAdapter2Injector.injectBookmarkManager(instance, dataManagerProvider.get());
    SuggestionAdapter2Injector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    SuggestionAdapter2Injector.injectApplication(instance, ApplicationProvider.provideApplication(module));
    SuggestionAdapter2Injector.injectAppService(instance, repositoryProvider.get());
    return instance;
  }

  private PreferenceAwareAdapter injectAdapter(PreferenceAwareAdapter instance) {
    PreferenceAwareAdapterInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    BaseActivityInjector.injectApplication(instance, ApplicationProvider.provideApplication(module));
    return instance;
  }

  /**
   * Order matters because each factory is handed the current value of the provider field passed to
   * it. contextProvider must be set before the PreferenceManager factory, and applicationProvider
   * before the AppService, QuerySession and TabStore factories; created earlier, those factories
   * would be handed null.
   */
  private void initialize(final AppModule appModuleParam) {
    this.contextProvider = ContextProvider.create(appModuleParam);
    // DoubleCheck makes the first get() build the PreferenceManager from the Context, and every
    // later get() returns that same object.
    this.preferenceManagerProvider =
        DoubleCheck.provider(PreferenceManagerFactory.create(contextProvider));
    // These two call the module once each through DoubleCheck, giving one bookmark manager and one
    // store for the whole component.
    this.dataManagerProvider = DoubleCheck.provider(DataManagerProvider.create(appModuleParam));
    this.storeProvider = DoubleCheck.provider(StoreProvider.create(appModuleParam));
    this.applicationProvider = ApplicationProvider.create(appModuleParam);
    this.repositoryProvider = DoubleCheck.provider(ApplicationServiceFactory.create(applicationProvider));
    this.sessionProvider = DoubleCheck.provider(
        QuerySessionFactory.create(applicationProvider, preferenceManagerProvider));
    this.tabProvider = DoubleCheck.provider(TabStoreFactory.create(applicationProvider));
  }

  /**
   * Fills the holder with the Application and the BookmarkManager through
   * BookmarkItemClickListener's static injectors.
   */
  private BookmarkItemHolder injectCore(BookmarkItemHolder instance) {
    BookmarkItemClickListener.injectApplication(instance, ApplicationProvider.provideApplication(module));
    BookmarkItemClickListener.injectBookmarkManager(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * The bookmarks fragment gets the bookmark manager, a fresh dialog builder, preferences and the
   * shared AppService.
   */
  private BookmarksFragment injectView(BookmarksFragment instance) {
    ActivityMembersInjector.injectModel(instance, dataManagerProvider.get());
    ActivityMembersInjector.injectDialogBuilder(instance, createDialogBuilder());
    ActivityMembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    ActivityMembersInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * The history screen receives only the shared AppService.
   */
  private BrowserHistoryActivity injectBrowserHistory2(BrowserHistoryActivity instance) {
    BrowserHistoryMembersInjector.injectDependency(instance, repositoryProvider.get());
    return instance;
  }

  private PreferenceAwareView injectDelegate(PreferenceAwareView instance) {
    PreferenceManagerInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * The PreferenceManager is set through both SecondActivityInjector and ChromeActivityInjector,
   * and both calls pass the same shared instance.
   */
  private ChromeActivity injectChromeActivity2(ChromeActivity instance) {
    SecondActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    ChromeActivityInjector.injectBookmarkManager(instance, dataManagerProvider.get());
    ChromeActivityInjector.injectDialogBuilder(instance, createDialogBuilder());
    ChromeActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  /**
   * Sets only the bookmark manager, which ChromeApp's background task relies on.
   */
  private ChromeApp injectChromeApp2(ChromeApp instance) {
    ChromeAppMembersInjector.injectDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * Each public method discards the helper's return value, because the caller's object is changed
   * in place.
   */
  @Override
  public void injectChromeActivity(ChromeActivity activity) {
    injectChromeActivity2(activity);
  }

  @Override
  public void injectChromeApp(ChromeApp app) {
    injectChromeApp2(app);
  }

  @Override
  public void injectSecondActivity(SecondActivity activity) {
    injectSecondActivity2(activity);
  }

  @Override
  public void injectDialogBuilder(LightningDialogBuilder builder) {
    injectDialogBuilder2(builder);
  }

  @Override
  public void inject(QueryHolder helper) {
    injectHelper(helper);
  }

  @Override
  public void inject(AppServiceClient service) {
    injectService(service);
  }

  @Override
  public void inject(BrowserTab fragment) {
    injectFragment(fragment);
  }

  @Override
  public void inject(BookmarksFragment fragment) {
    injectView(fragment);
  }

  @Override
  public void inject(PreferenceAwareAdapter adapter) {
    injectAdapter(adapter);
  }

  @Override
  public void injectBrowserHistory(BrowserHistoryActivity activity) {
    injectBrowserHistory2(activity);
  }

  @Override
  public void inject(SuggestionAdapter2 adapter) {
    injectNavigation(adapter);
  }

  /**
   * tabProvider is wrapped in DoubleCheck, so every call returns the same TabStore.
   */
  @Override
  public TabStore getHistoryStore() {
    return tabProvider.get();
  }

  @Override
  public void inject(BookmarkItemHolder item) {
    injectCore(item);
  }

  @Override
  public void inject(PreferenceAwareView view) {
    injectDelegate(view);
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(BookmarkItemLongClickListener listener) {
    injectSession(listener);
  }

  @Override
  public void injectPreferences(PreferActivity preferActivity) {
    injectPreferenceActivity(preferActivity);
  }

  /**
   * Collects the one required AppModule; build() fails if it was never set.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {
    }

    public Builder module(AppModule module) {
      // Rejects null at once, so the failure points to the caller rather than to build().
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException when module() was never called.
      Preconditions.checkBuilderRequirement(module, AppModule.class);
      return new DaggerAppComponent(module);
    }
  }
}
