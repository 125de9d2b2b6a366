package com.torsavia.xplayer.activities;

import static com.torsavia.xplayer.activities.PlayerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.feedback.FeedbackActivity;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PlayerService;
import com.torsavia.xplayer.utils.widget.RulerView;

import unnamed.EqualizerFragment;
import unnamed.FirebaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import video.player.videoplayes.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video player, one test per group of jobs, opened as a user opens a video: from
 * its folder on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        installVideos();
    }

    @After
    public void tearDown() {
        closeMain();
    }

    private static XVideoView player(PlayerActivity activity) {
        return activity.findViewById(R.id.a9r);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String title(PlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.eg)).getText().toString();
    }

    private static boolean screenKeptOn(PlayerActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * The user drags the seek bar's thumb to progress (of 1000).
     */
    static void drag(PlayerActivity activity, int progress) {
        SeekBar bar = activity.findViewById(R.id.ed);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        settle(100);
    }

    /**
     * One finger moved over the picture from (x1, y1) to (x2, y2), as fractions of its size.
     */
    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        float w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    (x1 + (x2 - x1) * i / 10) * w, (y1 + (y2 - y1) * i / 10) * h, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
        settle(100);
    }

    private static void tap(View view, float x, float y, long at) {
        float w = view.getWidth(), h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x * w, y * h, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x * w, y * h, 0));
    }

    /**
     * Two fingers moved over the picture, each from its start to its end point (x0, y0, x1, y1 as
     * fractions of its size); the second is lifted, then the first unless it stays.
     */
    private static void twoFingers(View view, float[] from, float[] to, boolean firstStays) {
        float w = view.getWidth(), h = view.getHeight();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int step = 0; step <= 12; step++) {
            float f = Math.max(0, Math.min(10, step - 1)) / 10f;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = (from[2 * i] + (to[2 * i] - from[2 * i]) * f) * w;
                at[i].y = (from[2 * i + 1] + (to[2 * i + 1] - from[2 * i + 1]) * f) * h;
                at[i].pressure = 1;
                at[i].size = 1;
            }
            int action = step < 2 ? actions[step] : step < 12 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, step == 0 ? 1 : 2, ids, at,
                    0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
            if (step == 12 && !firstStays) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 1, ids, at,
                        0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
            }
        }
        settle(100);
    }

    @Test
    public void theSeekBarAndTheFingersMoveThroughTheVideoAndSetSoundAndLight() {
        PlayerActivity activity = open("a.mp4").get();
        XVideoView video = player(activity);
        View screen = activity.findViewById(R.id.dt);
        drag(activity, 500);
        assertEquals(30000, video.getCurrentPosition(), 500);

        swipe(screen, 0.2f, 0.5f, 0.6f, 0.5f);
        settle(600);
        assertTrue(video.getCurrentPosition() > 31000);
        int position = video.getCurrentPosition();

        long t = SystemClock.uptimeMillis();
        tap(screen, 0.9f, 0.5f, t);
        tap(screen, 0.9f, 0.5f, t + 150);
        settle(1000);
        assertEquals(position + 10000, video.getCurrentPosition(), 1500);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        swipe(screen, 0.8f, 0.9f, 0.8f, 0.1f);
        swipe(screen, 0.8f, 0.9f, 0.8f, 0.1f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ej).getVisibility());

        float light = activity.getWindow().getAttributes().screenBrightness;
        swipe(screen, 0.2f, 0.5f, 0.2f, 0.8f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness < light);

        tap(screen, 0.5f, 0.5f, SystemClock.uptimeMillis());
        settle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eh).getVisibility());

        // the thumb dragged half way shows the frame and the time there over the bar
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path("a.mp4")), 30000 * 1000L, frame);
        SeekBar bar = activity.findViewById(R.id.ed);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x / 2, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
        ImageView preview = activity.findViewById(R.id.a5u);
        await("a preview frame", () -> preview.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a5w).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.a5f)).getText().toString().startsWith("00:30 [-"));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        settle(100);
        assertEquals(30000, video.getCurrentPosition(), 500);

        // two fingers spread zoom the picture in; moved together they pan it, no farther than
        // its edges once the second finger lifts, the first still down
        twoFingers(screen, new float[]{0.3f, 0.3f, 0.7f, 0.7f}, new float[]{0f, 0.1f, 1f, 0.9f}, false);
        float zoom = video.getScaleY();
        assertTrue(zoom > 1.5f);
        assertEquals(Math.round(zoom * 100) + "%", ((TextView) activity.findViewById(R.id.hy)).getText().toString());
        twoFingers(screen, new float[]{0.1f, 0.4f, 0.3f, 0.6f}, new float[]{0.7f, 0.4f, 0.9f, 0.6f}, true);
        assertEquals((zoom - 1) * video.getPivotX(), video.getTranslationX(), 1);
        assertEquals(zoom, video.getScaleY(), 0.01f);
    }

    @Test
    public void speedSleepTimerAndABRepeat() throws Exception {
        video("long.mp4", 20 * 60000);
        PlayerActivity activity = open("long.mp4").get();
        XVideoView video = player(activity);

        activity.findViewById(R.id.a2n).performClick();
        settle(500);
        PopupWindow speed = latestPopup();
        RulerView ruler = speed.getContentView().findViewById(R.id.zl);
        ruler.scrollTo(ruler.getChildAt(0).getWidth() / 2, 0);
        settle(500);
        // the screen draws the ruler with its new value
        ruler.draw(new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(video.getSpeed() > 1.5f);
        assertEquals(video.getSpeed() + "X", ((TextView) activity.findViewById(R.id.a2x)).getText().toString());
        speed.getContentView().findViewById(R.id.uv).performClick();

        // with the remote setting for it, the speeds come as a list panel
        FirebaseHelper.getCloudConfig().put("ShowSpeedList", true);
        try {
            activity.findViewById(R.id.a2n).performClick();
            settle(500);
            RecyclerView speeds = layout(activity.findViewById(R.id.a2q));
            speeds.findViewHolderForAdapterPosition(4).itemView.performClick();
            settle(500);
            assertEquals(1.5f, video.getSpeed(), 0f);
        } finally {
            FirebaseHelper.getCloudConfig().remove("ShowSpeedList");
        }

        activity.findViewById(R.id.fn).performClick();
        drag(activity, 100);
        activity.findViewById(R.id.i).performClick();
        watch(activity, 4000);
        activity.findViewById(R.id.j).performClick();
        int a = 120000;
        watch(activity, 6000);
        assertTrue(video.getCurrentPosition() < a + 6000);

        activity.findViewById(R.id.ft).performClick();
        PopupWindow timer = latestPopup();
        ListView items = timer.getContentView().findViewById(R.id.qv);
        shadowOf(items).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse(video.isPlaying());
    }

    @Test
    public void thePictureAndSoundTools() throws Exception {
        PlayerActivity activity = open("a.mp4").get();
        XVideoView video = player(activity);

        activity.findViewById(R.id.ec).performClick();
        assertEquals(activity.getString(R.string.xa), ((TextView) activity.findViewById(R.id.hy)).getText().toString());

        int orientation = activity.getRequestedOrientation();
        activity.findViewById(R.id.zj).performClick();
        assertTrue(activity.getRequestedOrientation() != orientation);

        activity.findViewById(R.id.e5).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e6).getVisibility());
        activity.findViewById(R.id.e6).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.e6).getVisibility());

        activity.findViewById(R.id.zx).performClick();
        await("a screenshot", () -> ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.zg)));

        activity.findViewById(R.id.fq).performClick();
        settle(1000);
        assertTrue(video.getRenderView() instanceof TextureView);
        assertEquals(-1f, video.getScaleX(), 0.001f);
        assertTrue(video.isPlaying());

        activity.findViewById(R.id.fr).performClick();
        assertTrue(activity.findViewById(R.id.u_).getBackground() != null);

        activity.findViewById(R.id.tm).performClick();
        assertEquals(activity.getString(R.string.s1), ShadowToast.getTextOfLatestToast());


        activity.findViewById(R.id.fp).performClick();
        settle(500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.n4) instanceof EqualizerFragment);
    }

    /**
     * Taps an entry of the player's options panel (opened from its "more" button).
     */
    static void menu(PlayerActivity activity, int entry) {
        activity.findViewById(R.id.e8).performClick();
        settle(500);
        activity.findViewById(entry).performClick();
        settle(500);
    }

    @Test
    public void theSoundGoesOnInTheBackgroundWhenTheScreenCloses() {
        ActivityController<PlayerActivity> player = open("a.mp4");
        PlayerActivity activity = player.get();
        drag(activity, 500);
        menu(activity, R.id.gp);
        assertTrue(activity.isFinishing());
        player.pause().stop().destroy();
        settle(500);
        BackgroundPlayer background = BackgroundPlayer.getInstance();
        try {
            assertEquals(path("a.mp4"), background.getMediaPath());
            assertTrue(background.isPlaying());
            assertTrue(background.getPlayer().getCurrentPosition() >= 30000);
            assertEquals(PlayerService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        } finally {
            background.finish(RuntimeEnvironment.getApplication(), true);
        }
    }

    @Test
    public void aPrivateFileBroughtBackFromTheBackgroundKeepsItsFolderHidden() {
        // As FileExplorerActivity.playMediaFileInfo opens a file of the private folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("path", path("a.mp4")).putExtra("name", "a.mp4").putExtra("fromEntry", (byte) 1);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        settle(1000);
        menu(player.get(), R.id.gp);
        player.pause().stop().destroy();
        settle(500);
        BackgroundPlayer background = BackgroundPlayer.getInstance();
        ActivityController<PlayerActivity> back = Robolectric.buildActivity(PlayerActivity.class,
                background.createNotificationIntent(RuntimeEnvironment.getApplication(), true)).setup();
        settle(1000);
        menu(back.get(), R.id.rv);
        back.get().findViewById(R.id.x7).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.rd).getVisibility());
        back.close();
    }

    /**
     * The page a help link of the player opens: the screen it starts shows it.
     */
    private static String page(Intent intent) {
        try (ActivityController<SettingWebViewActivity> pages = Robolectric.buildActivity(SettingWebViewActivity.class, intent).setup()) {
            return shadowOf((WebView) pages.get().findViewById(R.id.settings_webview)).getLastLoadedUrl();
        }
    }

    @Test
    public void shareShowPropertiesHelpFeedbackAndDeleteTheVideo() {
        PlayerActivity activity = open("a.mp4").get();
        menu(activity, R.id.rv);
        activity.findViewById(R.id.a10).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        menu(activity, R.id.rv);
        activity.findViewById(R.id.x7).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("a.mp4", ((TextView) properties.findViewById(R.id.a98)).getText().toString());
        assertEquals(movies.getPath(), ((TextView) properties.findViewById(R.id.a97)).getText().toString());
        properties.dismiss();

        // the same panel's FAQ, cast help and feedback, which carries what is playing
        menu(activity, R.id.rv);
        activity.findViewById(R.id.m4).performClick();
        assertEquals("file:///android_asset/pages/help.html", page(shadowOf(activity).getNextStartedActivity()));
        menu(activity, R.id.rv);
        activity.findViewById(R.id.i6).performClick();
        assertEquals("file:///android_asset/pages/cast_help.html", page(shadowOf(activity).getNextStartedActivity()));
        menu(activity, R.id.rv);
        activity.findViewById(R.id.m_).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("exMsg").startsWith("name:a.mp4,size:4096,audioMode:false,duration:60000"));

        menu(activity, R.id.ru);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1000);
        assertFalse(new File(path("a.mp4")).exists());
        assertEquals(path("b.mp4"), player(activity).getCurrentPath());
    }

    @Test
    public void leftVideosComeBackAsTheyWereLeft() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("w9Q6yw1K", true).apply();
        ActivityController<PlayerActivity> first = open("b.mp4");
        PlayerActivity activity = first.get();
        activity.findViewById(R.id.fq).performClick();
        activity.findViewById(R.id.ec).performClick();
        activity.findViewById(R.id.zj).performClick();
        swipe(activity.findViewById(R.id.dt), 0.2f, 0.5f, 0.2f, 0.8f);
        float light = activity.getWindow().getAttributes().screenBrightness;
        int orientation = activity.getRequestedOrientation();
        settle(1000);
        leave(first);

        // its own mirror comes back with the video, the rest of the look with any video
        PlayerActivity second = open("b.mp4").get();
        assertEquals(-1f, player(second).getScaleX(), 0.001f);
        assertEquals(light, second.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(orientation, second.getRequestedOrientation());
        second.findViewById(R.id.ec).performClick();
        assertEquals(second.getString(R.string.xc), ((TextView) second.findViewById(R.id.hy)).getText().toString());
        second.findViewById(R.id.a9k).performClick();
        settle(1000);
        assertEquals(path("c.mp4"), player(second).getCurrentPath());
        assertEquals(1f, player(second).getScaleX(), 0.001f);
    }

    @Test
    public void homeTurningTheScreenAndARestartKeepThePlayerGoing() {
        ActivityController<PlayerActivity> player = open("a.mp4");
        PlayerActivity activity = player.get();
        XVideoView video = player(activity);
        drag(activity, 500);

        // home and back: paused meanwhile, on again from where it was, the picture as it was
        player.pause().stop();
        assertFalse(video.isPlaying());
        RecentMediaStorage history = new RecentMediaStorage(activity);
        await("the place kept", () -> history.findByPath(path("a.mp4")) != null
                && history.findByPath(path("a.mp4")).position >= 30000);
        player.restart().resume();
        settle(500);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 30000);
        assertTrue(activity.findViewById(R.id.u_).getBackground() == null);

        // turned to landscape the open play list moves to the side, and the video plays on
        activity.findViewById(R.id.e3).performClick();
        settle(500);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.configurationChange(landscape);
        settle(500);
        assertTrue(player.get() == activity);
        View list = activity.findViewById(R.id.w4);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getLayoutParams().height);
        assertTrue(video.isPlaying());

        // a screen made anew (the system's restart) goes on from the same place
        player.recreate();
        settle(1000);
        XVideoView restarted = player(player.get());
        assertTrue(player.get() != activity);
        assertTrue(restarted.isPlaying());
        assertTrue(restarted.getCurrentPosition() >= 30000);
    }

    @Test
    public void theDecoderSwitchReopensTheVideoAndIsKeptForIt() {
        ActivityController<PlayerActivity> player = open("a.mp4");
        PlayerActivity activity = player.get();
        drag(activity, 500);
        menu(activity, R.id.jm);
        settle(1000);
        XVideoView video = player(activity);
        assertFalse(video.isDefaultMode());
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 30000);
        leave(player);
        assertFalse(player(open("a.mp4").get()).isDefaultMode());
    }

    @Test
    public void backWhileLockedAsksAgainAndAFailingVideoOffersHelp() {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 100);
        broken.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path("c.mp4")), broken);
        PlayerActivity activity = open("c.mp4").get();

        activity.findViewById(R.id.e5).performClick();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.ka), ShadowToast.getTextOfLatestToast());

        settle(5000);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(activity.isFinishing());
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoLeftHalfWayOpensWhereItWasAndTheFolderPlaysInTurn() {
        ActivityController<PlayerActivity> first = open("b.mp4");
        PlayerActivity activity = first.get();
        assertTrue(player(activity).isPlaying());
        assertEquals("b.mp4", title(activity));
        assertTrue(screenKeptOn(activity));
        drag(activity, 500);
        leave(first);

        PlayerActivity again = open("b.mp4").get();
        XVideoView video = player(again);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 30000);

        again.findViewById(R.id.e9).performClick();
        assertFalse(video.isPlaying());
        assertFalse(screenKeptOn(again));
        again.findViewById(R.id.e9).performClick();
        assertTrue(video.isPlaying());

        again.findViewById(R.id.a9k).performClick();
        settle(1000);
        assertEquals(path("c.mp4"), video.getCurrentPath());
        assertEquals("c.mp4", title(again));
        again.findViewById(R.id.a9k).performClick();
        assertEquals(again.getString(R.string.sv), ShadowToast.getTextOfLatestToast());

        // loop the list: past the last comes the first, before the first the last
        again.findViewById(R.id.yi).performClick();
        again.findViewById(R.id.yi).performClick();
        again.findViewById(R.id.yi).performClick();
        again.findViewById(R.id.a9k).performClick();
        settle(1000);
        assertEquals(path("a.mp4"), video.getCurrentPath());
        again.findViewById(R.id.a9l).performClick();
        settle(1000);
        assertEquals(path("c.mp4"), video.getCurrentPath());

        // at its end a video goes on to the next one
        drag(again, 999);
        settle(2000);
        assertEquals(path("a.mp4"), video.getCurrentPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void aVideoWatchedToItsEndStartsOverWhenOpenedAgain() {
        ActivityController<PlayerActivity> first = open("c.mp4");
        drag(first.get(), 999);
        settle(2000);
        leave(first);

        PlayerActivity again = open("c.mp4").get();
        assertFalse(again.isFinishing());
        assertTrue(player(again).isPlaying());
        assertTrue(player(again).getCurrentPosition() < 5000);
    }

    @Test
    public void theFirstVideoShowsTheGestureGuideWithAllItsPictures() {
        PlayerActivity activity = open("a.mp4").get();
        ViewGroup host = (ViewGroup) activity.findViewById(R.id.dt).getParent();
        View guide = host.getChildAt(host.getChildCount() - 1);
        for (int page = 0; page < 2; page++) {
            for (int picture : new int[]{R.id.oa, R.id.ob, R.id.oc}) {
                assertTrue(((ImageView) guide.findViewById(picture)).getDrawable().getIntrinsicWidth() > 0);
            }
            guide.findViewById(R.id.u8).performClick();
        }
        assertTrue(guide.getParent() == null);
    }

    @Test
    public void thePlaylistPanelPlaysARowAndShuffleAndRepeatOnePickTheNext() {
        PlayerActivity activity = open("a.mp4").get();
        XVideoView video = player(activity);
        activity.findViewById(R.id.e3).performClick();
        settle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.w4).getVisibility());
        RecyclerView list = layout(activity.findViewById(R.id.w8));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle(1000);
        assertEquals(path("c.mp4"), video.getCurrentPath());
        assertTrue(activity.findViewById(R.id.w4).getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.yi).performClick();
        activity.findViewById(R.id.a9k).performClick();
        settle(1000);
        assertTrue(!path("c.mp4").equals(video.getCurrentPath()));

        activity.findViewById(R.id.yi).performClick();
        String current = video.getCurrentPath();
        drag(activity, 999);
        settle(2000);
        assertEquals(current, video.getCurrentPath());
        assertTrue(video.isPlaying() && video.getCurrentPosition() < 5000);
    }

    @Test
    @Config(shadows = PlayerWithTracks.class)
    public void anotherAudioTrackAndAnAudioDelay() {
        PlayerActivity activity = open("a.mp4").get();
        menu(activity, R.id.rt);
        ListView rows = latestPopup().getContentView().findViewById(R.id.qv);
        assertEquals(3, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(2);
        settle(300);
        assertEquals(2, PlayerWithTracks.last.selected(2));
        assertTrue(player(activity).isPlaying());

        menu(activity, R.id.rt);
        latestPopup().getContentView().findViewById(R.id.d1).performClick();
        ((EditText) activity.findViewById(R.id.d6)).setText("0.5s");
        assertEquals(-0.5f, player(activity).getAudioDelay(), 0.001f);
    }

    /**
     * The same tracks with the subtitle track between the audio tracks: video, English, subtitle,
     * French (0, 1, 2, 3).
     */
    @Implements(MediaPlayer.class)
    public static class SubtitleBetweenAudio extends PlayerWithTracks {
        private static int swap(int index) {
            return index == 2 ? 3 : index == 3 ? 2 : index;
        }

        @Override
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            MediaPlayer.TrackInfo[] tracks = super.getTrackInfo();
            return new MediaPlayer.TrackInfo[]{tracks[0], tracks[1], tracks[3], tracks[2]};
        }

        @Override
        @Implementation
        protected int getSelectedTrack(int type) {
            return swap(super.getSelectedTrack(type));
        }

        @Override
        @Implementation
        protected void selectTrack(int index) {
            super.selectTrack(swap(index));
        }
    }

    @Test
    @Config(shadows = SubtitleBetweenAudio.class)
    public void anAudioTrackAfterASubtitleTrackComesBackWithTheVideo() {
        ActivityController<PlayerActivity> player = open("a.mp4");
        menu(player.get(), R.id.rt);
        shadowOf((ListView) latestPopup().getContentView().findViewById(R.id.qv)).performItemClick(2);
        settle(300);
        assertEquals(3, PlayerWithTracks.last.selected(2));
        leave(player);
        open("a.mp4");
        assertEquals(3, PlayerWithTracks.last.selected(2));
    }
}
