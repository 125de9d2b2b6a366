package com.torsavia.xplayer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.view.KeyEvent;
import android.os.Bundle;
import android.view.View;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsavia.adcool.AdManager;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import a.m.z.vi.activity.ReviewImageActivity;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdManagerBase;
import unnamed.AdRemovalBilling;
import unnamed.AdSettings;
import unnamed.AdShowManager;
import unnamed.AppPrefs;
import unnamed.BillingManager;
import unnamed.EventLogger;
import unnamed.FetchOptions;
import unnamed.FirebaseHelper;
import unnamed.InterstitialLoader;
import unnamed.RemoteConfig;

import video.player.videoplayes.R;

/**
 * The app's ad layer on the stand-in networks and Firebase: the start's ad setup as
 * AppBootstrap.init does it, a native ad row's load ending in "no fill", an analytics event, a
 * remote switch with no remote value, the time rules of the full-screen ads, remove-ads billing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLayerTest {

    @Test
    public void musicListAdLoadEndsWithoutAnAdOnNoFill() {
        Application app = RuntimeEnvironment.getApplication();
        // AppBootstrap.init: ad units from the remote config keys (their defaults here), then the
        // ad layer with "ads not removed" and the remote config as its policy.
        AdUnitIds.assignAdUnits();
        AdManager.init(app, "XPlayer", () -> false, RemoteConfig.getInstance(), FirebaseHelper::logEvent,
                (activity, imageView, url) -> { }, new FetchOptions());

        List<NativeAdStyled> loaded = new ArrayList<>();
        MusicListAdManager manager = MusicListAdManager.getInstance();
        manager.addListener(loaded::add);
        manager.loadAd();
        // every unit of ADID_MusicList answers "no fill" on the main looper, one after the other
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(loaded.isEmpty());
        assertNull(manager.getLoadedAd());
    }

    @Test
    public void adEventReachesAnalytics() {
        FirebaseHelper.initFirebase(RuntimeEnvironment.getApplication());
        EventLogger.logAction("XCastAd", "List/Show");

        List<FirebaseAnalytics.Event> events =
                FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        assertEquals("XCastAd", last.name);
        assertEquals("List/Show", last.params.getString("value"));
    }

    @Test
    public void fullAdMinWatchTimeIsItsDefaultWithoutRemoteValue() {
        // "fullAdMinWatchTime" is given in minutes; 4 when the remote config has no value
        assertEquals(4 * 60000L, AdConfig.getFullAdMinWatchTime());
    }

    /** The app's start as AppContext.install runs it (AppBootstrap.init: ad units, ad layer, policy). */
    private static void start() {
        FreshApp.reset();
        AppContext.install(RuntimeEnvironment.getApplication());
    }

    private static void remote(String key, Object value) throws Exception {
        FirebaseHelper.getCloudConfig().put(key, value);
        RemoteConfig.refreshConfig();
    }

    @After
    public void clearRemoteValues() {
        for (String key : new String[]{"ADNoFullAdTime", "ADTimeSpaceFull", "ADMute", "ADMuteAfter"}) {
            FirebaseHelper.getCloudConfig().remove(key);
        }
    }

    @Test
    public void fullScreenAdsWaitTheFirstDayThenTheirIntervalAndEndOnNoFill() throws Exception {
        start();
        AdManagerBase full = AdManagerBase.getFullScreenInstance();
        // a new install: none in the first 1440 minutes, and nothing preloaded yet
        assertFalse(full.isTimeToShow());
        assertFalse(full.loadIfNeeded());

        // remote times: no first-day wait, 60 s between full-screen ads
        remote("ADNoFullAdTime", 0);
        remote("ADTimeSpaceFull", 60);
        lastFullScreenAd(30);
        assertFalse(full.isTimeToShow());
        assertFalse(full.loadIfNeeded());
        // preloaded from 15 s before its time; every unit of ADID_Full answers "no fill"
        lastFullScreenAd(50);
        assertTrue(full.loadIfNeeded());
        List<Integer> failures = new ArrayList<>();
        InterstitialLoader loader = full.loadAd(new InterstitialLoader.LoadListener() {
            @Override public void onAdClosed() { }
            @Override public void onAdFailedToLoad(int errorCode) { failures.add(errorCode); }
            @Override public void onAdLoaded() { }
            @Override public void onAdShown() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(AdRequest.ERROR_CODE_NO_FILL), failures);
        assertTrue(loader.isFinished());

        lastFullScreenAd(61);
        assertTrue(full.isTimeToShow());
        // once ads are removed, never
        AppPrefs.putBoolean("adRemoved", true);
        assertFalse(full.isTimeToShow());
    }

    private static void lastFullScreenAd(int secondsAgo) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("kZYyeQdS", System.currentTimeMillis() - secondsAgo * 1000L).commit();
    }

    @Test
    public void adMuteSwitchReadsOffOnOrTheFirstOpenDate() throws Exception {
        start();
        AdSettings settings = AdSettings.getInstance();
        assertTrue(settings.isAdMuted()); // the start's default
        remote("ADMute", 0);
        assertFalse(settings.isAdMuted());
        remote("ADMute", 1);
        assertTrue(settings.isAdMuted());
        // 2: on for installs first opened at or after the date
        remote("ADMute", 2);
        remote("ADMuteAfter", "2000-01-01 00:00");
        assertTrue(settings.isAdMuted());
        remote("ADMuteAfter", "2999-01-01 00:00");
        assertFalse(settings.isAdMuted());
    }

    @Test
    public void aPurchaseTheStoreCannotAcknowledgeLeavesAdsOn() throws Exception {
        start();
        // as the main screen does on create and resume: the served billing client finds no store
        AdRemovalBilling billing = new AdRemovalBilling();
        billing.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(billing.getState().isReady());

        // the client reports a bought "remove ads"; acknowledging it needs the store
        Field field = AdRemovalBilling.class.getDeclaredField("billingHelper");
        field.setAccessible(true);
        ((BillingManager) field.get(billing)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"productId\":\"com.camerasideas.xplayer.removead\","
                        + "\"purchaseState\":1,\"purchaseToken\":\"t\"}", "")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(billing.getState().isAdRemoved());
        assertFalse(AppPrefs.getBoolean("adRemoved", false));
        assertFalse(AdManager.isAvailable());
    }

    private static boolean pageViewLogged(String page) {
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            Bundle p = event.params;
            if ("select_content".equals(event.name) && "PV".equals(p.getString("content_type"))
                    && page.equals(p.getString("item_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMainScreenGoesOnWithoutBannerAndLogsItsPageView() {
        FreshApp.reset();
        try (ActivityController<FileExplorerActivity> screen = Robolectric.buildActivity(FileExplorerActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // no Play services on this device: the banner slot stays hidden
            assertEquals(View.GONE, screen.get().findViewById(R.id.hs).getVisibility());
            assertTrue(pageViewLogged("HomePage"));
        }
    }

    @Test
    public void aDownloadedImageClosesOnBackWhenItsExitAdHasNoFill() throws Exception {
        start();
        // a downloaded image as DownloadTaskUtils opens it (file type 3)
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "cat.png");
        assertTrue(image.createNewFile());
        Record record = new Record();
        record.setFileDir(image.getParent());
        record.setFileName(image.getName());
        record.setFileType(3);
        ReviewImageActivity preview = Robolectric.buildActivity(ReviewImageActivity.class,
                new Intent(app, ReviewImageActivity.class).putExtra("record", record)).setup().get();
        assertTrue(pageViewLogged("view image"));
        // the exit ad loads on open; every unit of "I_review_back" answers "no fill"
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdShowManager.getInstance().isAdReady());

        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
    }
}
