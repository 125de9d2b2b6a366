/*
 * Application object that, at process start, sets up crash reporting and logging and chains a
 * handler for uncaught exceptions. It then builds the Dagger component, injects itself, and moves
 * bookmark import and history loading onto a background pool. The component sits in a static
 * field, so getAppComponent works only after onCreate has built it. Static helpers copy text to
 * the clipboard and lazily cache the package version.
 */
package browser.app;

import android.app.Activity;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.supprot.design.statussaver.StatusSaver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.CommonApp;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obrobex.config.AdListFactory;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.obrobex.baseadlib.DebugUtils;
import com.obrobex.firebase_analytics.FirebaseLogger;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AdUnit;
import unnamed.AppExecutors;
import unnamed.BannerAdManager;
import unnamed.BaseLinkHandler;
import unnamed.Bookmark;
import unnamed.BookmarkManager;
import unnamed.ClearDataTask;
import unnamed.DefaultBookmarks;
import unnamed.DownloadTaskUtils;
import unnamed.HistoryManager;
import unnamed.LegacyBookmarkImporter;
import unnamed.LifecycleUtils;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.PlayerSettings;

public class ChromeApp extends CommonApp {
    static {
        // Runs at class load, before any activity inflates views, and turns on resource vector
        // support only for API 19 and lower.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(Build.VERSION.SDK_INT <= 19);
    }

    @Nullable private static AppComponent appComponent;
    /**
     * Filled by injectChromeApp in onCreate. The background bookmark task reads it, so injection
     * must come before that task is submitted.
     */
    @Inject BookmarkManager dataManager;

    public static void copyToClipboard(@NonNull Context context, @NonNull String data) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("URL", data);
        manager.setPrimaryClip(clip);
    }

    @NonNull
    public static AppComponent getAppComponent() {
        ObjectUtils.checkNotNull(appComponent);
        return appComponent;
    }

    /**
     * 0 and null mean not loaded yet. A failed load stores -1 and an empty name, which are neither
     * 0 nor null, so neither getter retries; after an exception, getVersionCode returns -1 on
     * every call.
     */
    private static int versionCode;
    private static String versionName;
    public static int getVersionCode(Context context){
        if(versionCode == 0){
            loadPackageInfo(context);
        }
        return versionCode;
    }
    public static String getVersionName(Context context){
        if(versionName == null){
            loadPackageInfo(context);
        }
        return versionName;
    }
    /**
     * One lookup fills both fields, so whichever getter runs first also caches the other. Flag 0
     * asks for no optional package data.
     */
    private static void loadPackageInfo(Context context){
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e){
            e.printStackTrace();
            versionName = "";
            versionCode = -1;
        }
    }

    @Override
    public String getHostingConfig(Context ctx){
        return "common_config.json";
    }

    @Override
    public String getVersionConfig(Context ctx){
        return "version.json";
    }

    @Override
    public String getHostingHost(Context context) {
        // A "hosting.host" system property, when set, replaces the built-in default host.
        return System.getProperty("hosting.host", "https://hosting.example");
    }

    @Override
    public Notification getNotification(){
        return DownloadTaskUtils.createNotification(this);
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // Wrapped in try so that a Crashlytics or Logger failure only prints a stack trace and
        // startup goes on. Collection is off when DebugUtils reports a debug build and on
        // otherwise.
        try{
             if(DebugUtils.isDebug(this)) {
                 FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
             } else {
                 FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
             }
             // Removes every Logger adapter, so Logger calls print nothing.
             Logger.clearLogAdapters();
         } catch (Exception e){
            e.printStackTrace();
        }

        FirebaseLogger.setLogFilter(new FirebaseLogger.LogFilter() {
            @Override
            public boolean isAllowed() {
                // Returns false whenever DebugUtils reports a debug build.
                return !DebugUtils.isDebug(ChromeApp.this);
            }
        });
        // Captured before the replacement so that the new handler can pass the crash on.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, @NonNull Throwable throwable) {
                // Pauses all FileDownloader tasks before the process dies; this step is skipped
                // when the extended-info setting is on.
                if(!PlayerSettings.getInstance(ChromeApp.this).getHasExtendedInfo()){
                    FileDownloader.getImpl().pauseAll();
                }
                // Chains to the earlier handler; when there is none, exit status 2 still ends the
                // process.
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                } else {
                    System.exit(2);
                }
            }
        });
        // The component must exist before injectChromeApp, and both must happen before the
        // background task below uses dataManager.
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.module(new AppModule(this));
        appComponent = builder.build();

        appComponent.injectChromeApp(this);


        // Runs off the main thread, and hands each data task it starts to the single-thread
        // executor rather than running it here.
        AppExecutors.getFixedPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Import legacy bookmarks if present, otherwise seed defaults when the store is empty
                List<Bookmark> oldBookMarks = LegacyBookmarkImporter.readBookmarks(ChromeApp.this);
                if(!oldBookMarks.isEmpty()){
                    ClearDataTask task = dataManager.addBookmarks(oldBookMarks);
                    task.runOn(AppExecutors.getSingleThreadExecutor());
                    task.start();
                } else {
                    // Seeding needs an empty store and a network. If either is missing, nothing is
                    // added and the check repeats on the next launch.
                    if(dataManager.getBookmarkCount() == 0 && NetworkUtils.isNetworkAvailable(ChromeApp.this)){
                        List<Bookmark> defaultBookMarks = DefaultBookmarks.create(ChromeApp.this);
                        ClearDataTask task = dataManager.addBookmarks(defaultBookMarks);
                        task.runOn(AppExecutors.getSingleThreadExecutor());
                        task.start();
                    }
                }
                // History loads on every launch, whichever bookmark branch ran.
                ClearDataTask task = HistoryManager.loadHistory(ChromeApp.this);
                task.runOn(AppExecutors.getSingleThreadExecutor());
                task.start();
            }
        });

        registerActivityLifecycleCallbacks(new LifecycleUtils.LifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                LifecycleUtils.release(activity, ChromeApp.this);
            }
        });

        Toasty.Config config = Toasty.Config.getInstance();
        // Toasty icons keep their own colours, and apply() makes the setting hold for later
        // toasts.
        config.tintIcon(false);
        config.apply();

        BaseLinkHandler.isSideloaded(this);

        // The status saver's screens ask the app for its banner, its interstitials, its package
        // and for opening another app (WhatsApp), or its store page when it is not installed.
        new StatusSaver().setCallback(new StatusSaver.Callback() {
            @Override
            public void addToLayout(LinearLayout layout) {
                // Casts the layout's context to Activity, so the layout must be inflated with an
                // Activity context or this throws ClassCastException.
                BannerAdManager.getInstance().showAd((Activity) layout.getContext(), layout);
            }

            @Override
            public ArrayList<AdUnit> getFiles() {
                return AdListFactory.getInterstitialAds(ChromeApp.this, true, BaseLinkHandler.getPreferredValue(ChromeApp.this, 2));
            }

            @Override
            public String getPackageName() {
                return ChromeApp.this.getPackageName();
            }

            @Override
            public void showMessage(String packageName, boolean canFind) {
                // An anonymous handler is made only to call openPackage with the package name and
                // whether it can be found.
                new BaseLinkHandler() {
                    @Override
                    public String resolveTarget(Context context) {
                        return "";
                    }
                }.openPackage(ChromeApp.this, packageName, canFind);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache; onLowMemory arrives on the main thread, which
        // clearMemory requires.
        Glide.get(this).clearMemory();
    }
}
