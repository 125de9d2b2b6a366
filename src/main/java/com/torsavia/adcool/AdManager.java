/*
 * Keeps process-wide ad setup in one eagerly created instance: init stores the collaborators and a
 * main-looper Handler, and the static getters hand them to other code. The Mobile Ads SDK is
 * started at most once through initAds, reached from prepareCache (unless lazy init is set),
 * initAdsNow or initAdsAsync. init has to run before postTask or removeTask, because the handler
 * is null until then. The shown and hidden notifications do nothing while no listener is set.
 */
package com.torsavia.adcool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import unnamed.AdAvailabilityChecker;
import unnamed.AdCacheHelper;
import unnamed.AdEventTracker;
import unnamed.AdNetworkFactory;
import unnamed.AdSettings;
import unnamed.AdStateListener;
import unnamed.FetchOptions;
import unnamed.PreferenceReader;

public class AdManager {
    /**
     * Created when the class loads, so getInstance never returns null, but every field stays null
     * until init runs.
     */
    private static final AdManager instance = new AdManager();
    /**
     * Set before the SDK call, so a second initAds call returns at once even while a first
     * background start is still running.
     */
    private static boolean initialized;

    public static String appId = "";

    private Handler handler;
    private AdAvailabilityChecker availabilityChecker;
    private PreferenceReader policyProvider;
    private AdNetworkFactory networkFactory;
    private AdEventTracker eventTracker;
    private AdStateListener listener;
    private Context context;

    public static AdNetworkFactory getNetworkFactory() {
        return instance.networkFactory;
    }

    public static Context getContext() {
        return instance.context;
    }

    public static AdEventTracker getEventTracker() {
        return instance.eventTracker;
    }

    public static AdManager getInstance() {
        return instance;
    }

    public static PreferenceReader getPolicyProvider() {
        return instance.policyProvider;
    }

    public static void init(Context context, String appId, AdAvailabilityChecker checker, PreferenceReader policy, AdNetworkFactory factory, AdEventTracker tracker, FetchOptions options) {
        // Bound to the main looper, so tasks given to postTask run on the UI thread whichever
        // thread posts them.
        instance.handler = new Handler(Looper.getMainLooper());
        instance.availabilityChecker = checker;
        instance.policyProvider = policy;
        instance.networkFactory = factory;
        instance.eventTracker = tracker;
        instance.context = context;
        AdManager.appId = appId;
        // prepareCache and the SDK completion callback both read AdSettings.getInstance(), so this
        // has to happen before either runs.
        AdSettings.init(context, options);
    }

    // Initializes the Mobile Ads SDK once, either on the calling thread or on a background thread.
    private static void initAds(final Context context, boolean immediate) {
        if (!initialized) {
            initialized = true;
            if (immediate) {
                initMobileAdsSdk(context);
            } else {
                Thread initThread = new Thread() {
                    @Override
                    public void run() {
                        initMobileAdsSdk(context);
                    }
                };
                initThread.start();
            }
        }
    }

    private static void initMobileAdsSdk(final Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The mute setting is read when initialization completes, not when the start was
                // requested.
                if (AdSettings.getInstance().isAdMuted()) {
                    MobileAds.setAppMuted(true);
                }
            }
        });
    }

    public static boolean isAvailable() {
        // False when there is no checker, which is the case before init or when init was given
        // null.
        return instance.availabilityChecker != null && instance.availabilityChecker.check();
    }

    public static void prepareCache(Context context, String globalImageFolder) {
        // With lazy init the SDK is not started here, and waits for initAdsNow or initAdsAsync
        // instead.
        if (!AdSettings.getInstance().isLazyInitAdmob()) {
            initAds(context, false);
        }
        // External storage may be unavailable and return null, so internal cache is tried next; if
        // both are null only cache preparation is skipped, since the SDK start above has already
        // been requested.
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
        }
        if (file == null) {
            return;
        }
        AdCacheHelper.prepare(context, globalImageFolder, file.getAbsolutePath());
    }

    public static void initAdsNow(Context context) {
        initAds(context, true);
    }

    // The loaders call this before each request; the SDK starts on a background thread.
    public static void initAdsAsync(Context context) {
        initAds(context, false);
    }

    public static void setListener(AdStateListener listener) {
        instance.listener = listener;
    }

    public void removeTask(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    public void notifyHidden() {
        if (listener != null) {
            listener.onHidden();
        }
    }

    public void postTask(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
