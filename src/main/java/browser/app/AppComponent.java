/*
 * Declares the app's Dagger graph, from which Dagger generates DaggerAppComponent to wire
 * AppModule's bindings into the listed types. Each void method fills the @Inject fields of an
 * object the caller has already created. getHistoryStore hands out one binding directly.
 */
package browser.app;

import browser.activity.BaseActivity;
import a.m.z.activity.ChromeActivity;
import a.m.z.activity.PreferActivity;
import a.m.z.activity.SecondActivity;
import browser.dialog.LightningDialogBuilder;
import a.m.z.vi.activity.BrowserHistoryActivity;

import dagger.Component;

import javax.inject.Singleton;

import unnamed.AppServiceClient;
import unnamed.BookmarkItemHolder;
import unnamed.BookmarkItemLongClickListener;
import unnamed.BookmarksFragment;
import unnamed.BrowserTab;
import unnamed.PreferenceAwareAdapter;
import unnamed.PreferenceAwareView;
import unnamed.QueryHolder;
import unnamed.SuggestionAdapter2;
import unnamed.TabStore;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent{
    void injectChromeActivity(ChromeActivity activity);
    void injectChromeApp(ChromeApp app);

    void injectSecondActivity(SecondActivity activity);
    void injectDialogBuilder(LightningDialogBuilder builder);


    void inject(QueryHolder helper);
    void inject(AppServiceClient service);
    void inject(BrowserTab fragment);
    void inject(BookmarksFragment fragment);
    void inject(PreferenceAwareAdapter adapter);
    void injectBrowserHistory(BrowserHistoryActivity activity);
    void inject(SuggestionAdapter2 adapter);
    void inject(BookmarkItemHolder item);
    void inject(PreferenceAwareView view);
    void inject(BaseActivity activity);
    void inject(BookmarkItemLongClickListener listener);
    void injectPreferences(PreferActivity preferActivity);

    /**
     * Provision method: returns the TabStore binding itself rather than filling fields of a
     * caller.
     */
    TabStore getHistoryStore();
}
