package com.torsavia.xplayer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsavia.adcool.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventLogger;
import unnamed.FetchOptions;
import unnamed.FirebaseHelper;
import unnamed.RemoteConfig;

/**
 * The app's ad layer on the stand-in networks and Firebase: the start's ad setup as
 * AppBootstrap.init does it, a native ad row's load ending in "no fill", an analytics event, a
 * remote switch with no remote value.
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
}
