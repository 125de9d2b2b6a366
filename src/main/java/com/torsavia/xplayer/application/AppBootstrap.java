/*
 * Starts app-wide services in two stages. init wires Firebase, the server domain, ad unit ids and
 * the ad manager with its callbacks and fetch options. initOnce runs from the first activity's
 * onCreate and installs AppContext, which itself calls init, then prepares the ad cache. On
 * supported SDK levels it also sets up storage, record handling, locale refresh and the ad
 * library, then it may start the notification service, installs fonts and migrates recent-media
 * records.
 */
package com.torsavia.xplayer.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.torsavia.adcool.AdManager;
import com.torsavia.xplayer.ad.AdUnitIds;
import com.torsavia.xplayer.ad.InterstitialAdHelper;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.service.NotifyService;
import com.obrobex.baseadlib.BaseAdLib;

import unnamed.AdAvailabilityChecker;
import unnamed.AdEventTracker;
import unnamed.AdNetworkFactory;
import unnamed.AdSettings;
import unnamed.AppPrefs;
import unnamed.DomainConfig;
import unnamed.DownloadTaskUtils;
import unnamed.FetchOptions;
import unnamed.FirebaseHelper;
import unnamed.FontInstaller;
import unnamed.LanguageList;
import unnamed.LocaleManager;
import unnamed.MediaFileManager;
import unnamed.PreferenceUtils;
import unnamed.RecordActions;
import unnamed.RecordManager;
import unnamed.RemoteConfig;
import unnamed.StorageConfig;
import unnamed.StorageDirs;

public class AppBootstrap {
    private static boolean init;

    public static void init(Context context) {
        FirebaseHelper.initFirebase(context);
        DomainConfig.loadServerDomain();
        AdUnitIds.assignAdUnits();
        // The lambdas fill AdManager's callback slots: one reports ads as off once the adRemoved
        // preference is true, one forwards to FirebaseHelper.logEvent and one loads a url into an
        // ImageView with Glide.
        AdAvailabilityChecker adAvailabilityChecker = () -> AppPrefs.getBoolean("adRemoved", false);
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        AdNetworkFactory adNetworkFactory = FirebaseHelper::logEvent;
        AdEventTracker adEventTracker = (activity, imageView, url) -> com.bumptech.glide.Glide.with(activity).load(url).into(imageView);
        FetchOptions fetchOptions = new FetchOptions();
        fetchOptions.setShowProgress(true);
        fetchOptions.setTimeoutMs(1500);
        fetchOptions.setDelayMs(600);
        fetchOptions.setIntervalMs(300);
        // The options set a 1500 ms timeout, a 600 ms delay, a 300 ms interval and a retry count
        // of 86400 / 60 = 1440.
        fetchOptions.setRetryCount(86400 / 60);
        AdManager.init(context, "XPlayer", adAvailabilityChecker, remoteConfig, adNetworkFactory, adEventTracker, fetchOptions);
    }

    public static void initOnce(Activity activity) {
        // The static flag is set before any work, so only the first activity runs this body, and
        // later ones skip it even if a step below throws.
        if (!init) {
            init = true;
            AppContext.install(activity.getApplication());
            Context applicationContext = activity.getApplicationContext();
            String language = LanguageList.current;
            AdManager.prepareCache(applicationContext, language);
            AdManager.setListener(new InterstitialAdHelper());
            // This block runs only on SDK levels the downloader supports, the same gate as the
            // downloader entry (DownloadTaskUtils.getRequestCode()).
            if (Build.VERSION.SDK_INT >= DownloadTaskUtils.getRequestCode()) {
                StorageDirs.setConfig(StorageConfig.create());
                RecordManager.register(new RecordActions());
                LocaleManager.setOverrideCallback(MediaFileManager::refreshResources);
                BaseAdLib.Options options = new BaseAdLib.Options();
                options.language = language;
                options.publisherId = com.obrobex.config.AdListFactory.getPublisherId(activity);
                options.debug = false;
                BaseAdLib.start(activity, options);
            }
            // The notification service is started only below API 26, and only while the notifyNew
            // preference is true, which is its default.
            if (Build.VERSION.SDK_INT < 26 && PreferenceUtils.getPreferences(activity).getBoolean("notifyNew", true)) {
                activity.startService(new Intent(activity, NotifyService.class));
            }
            FontInstaller.initialize(activity);
            migrateRecent(activity.getApplication());
        }
    }

    private static void migrateRecent(Context context) {
        SharedPreferences prefs = PreferenceUtils.getPreferences(AppContext.getAppContext());
        // The key marks the migration state: absent means undecided, true means a migration was
        // started and false means done or not needed. Only its presence is tested, so a migration
        // that returns false leaves the key true and is not attempted again. On a first launch the
        // key is set to false without migrating.
        if (!prefs.contains("2FcESX2N")) {
            if (!AdSettings.getInstance().isFirstLaunch()) {
                prefs.edit().putBoolean("2FcESX2N", true).apply();
                new Thread() {
                    @Override
                    public void run() {
                        if (new RecentMediaStorage(context).migrate()) {
                            prefs.edit().putBoolean("2FcESX2N", false).apply();
                        }
                    }
                }.start();
                return;
            }
            prefs.edit().putBoolean("2FcESX2N", false).apply();
        }
    }
}
