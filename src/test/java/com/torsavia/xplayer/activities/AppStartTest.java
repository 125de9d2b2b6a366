package com.torsavia.xplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.DeviceVideos;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.content.MediaFolderProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.AdManagerBase;
import unnamed.AppPrefs;
import unnamed.FirebaseHelper;
import video.player.videoplayes.R;

/**
 * The app's start from the launcher: the splash scans the videos and waits for its ad, then the
 * main screen opens with its tabs and, for a new user, the policy window.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final long STEP_MS = 50;
    private Application app;
    private SplashActivity splash;
    /** The intent the splash started. */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceVideos.install();
        DeviceVideos.add("Movies", "a.mp4", 60000, true);
    }

    @After
    public void tearDown() {
        DeviceVideos.closeScreens();
        FirebaseHelper.getCloudConfig().remove("splashAd");
    }

    private void launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = DeviceVideos.open(SplashActivity.class, launcher).get();
    }

    /**
     * How long (main looper clock) the splash took to open the main screen, within limitMs; the
     * started intent goes to next. The splash's video scan (its own thread, a few files) is let
     * finish first with the clock standing, however busy the machine.
     */
    private long untilMainScreen(long limitMs) {
        Wait.until("scan of the splash", () -> !ReflectionHelpers.<Boolean>getField(splash, "waitingForScan"));
        for (long t = STEP_MS; t <= limitMs; t += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(splash.isFinishing());
                return t;
            }
        }
        throw new AssertionError("the splash stayed");
    }

    @Test
    public void theSplashScansAndOpensTheMainScreenWithItsTabsAndThePolicyWindow() throws Exception {
        launch();
        untilMainScreen(1500);
        FileExplorerActivity main = DeviceVideos.open(FileExplorerActivity.class, next).get();
        for (int tab : new int[]{R.id.a9q, R.id.tk, R.id.wl}) {
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
        // The Home tab shows the splash's scan at once.
        RecyclerView folders = main.findViewById(R.id.xw);
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        assertEquals("Movies", ((TextView) folders.getChildAt(0).findViewById(R.id.tn)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dg).performClick();
        assertEquals(1, AppPrefs.getInt("2uUMfVH8", -1));
    }

    @Test
    public void theSplashGoesOnWhenTheInterstitialHasNoFill() throws Exception {
        // A user of two days, with the splash ad switched on by the remote config.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("FirstOpenTime", System.currentTimeMillis() - 2 * 86400000L)
                .putBoolean("qaU9l5Yt", false).commit();
        FirebaseHelper.getCloudConfig().put("splashAd", true);
        launch();
        assertTrue(AdManagerBase.getRewardInstance().isTimeToShow());
        // The wait for the ad would last 1.5 s; "no fill" ends it at once.
        assertTrue(untilMainScreen(1500) < 1500);
    }

    @Test
    public void withoutStorageAccessTheSplashEndsOnItsShortTimeout() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        launch();
        assertEquals(500, untilMainScreen(1500));
        assertNull(MediaFolderProvider.getFolders());
    }
}
