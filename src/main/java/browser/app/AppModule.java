/*
 * Supplies application-level bindings, each built from the ChromeApp passed to the constructor.
 * ChromeApp creates the module in onCreate and hands it to the component builder.
 */
package browser.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import unnamed.BookmarkManager;
import unnamed.DefaultBookmarkManager;
import unnamed.DefaultItemsProvider;
import unnamed.ItemsProvider;

@Module
public class AppModule {

    private final ChromeApp app;

    public AppModule(ChromeApp application) {
        this.app = application;
    }

    @Provides
    public Application provideApplication() {
        return app;
    }

    @Singleton
    @Provides
    @NonNull
    public BookmarkManager provideDataManager(){
        return new DefaultBookmarkManager(app);
    }

    /**
     * Unscoped, so the component asks again on every request.
     */
    @Provides
    public Context provideContext(){
        return app.getApplicationContext();
    }


    @Singleton
    @Provides
    @NonNull
    public ItemsProvider provideStore(){
        return new DefaultItemsProvider(app);
    }
}
