package dev.zaldadex.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.supprot.design.widgit.activity.FeedbackActivity;
import android.view.KeyEvent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import a.m.z.activity.MainActivity;
import a.m.z.vi.activity.DownloadingActivity;
import unnamed.PlayerSettings;

/**
 * The rate dialog as a user meets it: after the app's first launch through its splash, leaving
 * the downloads screen from its "finished" page back to the browser shows the five-star dialog;
 * five stars open the store, fewer lead on to the feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
        app = RuntimeEnvironment.getApplication();
        // The settings live as long as the process; this app starts with its own, launched once:
        // the splash hands over to the main screen.
        Field instance = PlayerSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(2000);
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        // The system binds the download service the downloads screen asks for.
        IBinder binder = Robolectric.setupService(FileDownloadService.SeparateProcessService.class)
                .onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Rates with the given star and returns the screens the app opened afterwards. */
    private List<Intent> rate(int star) {
        ActivityController<MainActivity> browser = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        browser.pause().stop();
        ActivityController<DownloadingActivity> downloads = Robolectric.buildActivity(DownloadingActivity.class,
                new Intent(app, DownloadingActivity.class)).setup();
        idle(500);
        downloads.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        downloads.pause().stop().destroy();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        browser.restart().resume();
        idle(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.rate_submit).isEnabled());
        dialog.findViewById(star).performClick();
        idle(100);
        dialog.findViewById(R.id.rate_submit).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // Either way the dialog is not offered again.
        assertEquals(3, PlayerSettings.getInstance(app).getStage());
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(browser.get()).getNextStartedActivity()) != null; ) started.add(next);
        return started;
    }

    private Intent store(List<Intent> started) {
        for (Intent intent : started) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) return intent;
        }
        return null;
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        Intent store = store(rate(R.id.rate_star5));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(RateManager.googlePlayPackage, store.getPackage());
    }

    @Test
    public void twoStarsLeadToTheFeedbackForm() {
        List<Intent> started = rate(R.id.rate_star2);
        assertNull(store(started));
        assertTrue(started.stream().anyMatch(intent -> intent.getComponent() != null
                && FeedbackActivity.class.getName().equals(intent.getComponent().getClassName())));
    }
}
