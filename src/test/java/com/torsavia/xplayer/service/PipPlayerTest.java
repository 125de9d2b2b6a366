package com.torsavia.xplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.content.PlayListHandoff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import video.player.videoplayes.R;

/**
 * The floating player as a user reaches it: the player screen plays a folder's video, its Pip
 * button (with the overlay permission given) closes the screen, which hands playback to
 * PipPlayerService; the window plays it, with its notification, and its close button ends it; its
 * buttons pause, resume, skip and seek, and a sleep timer set on the player screen ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PipPlayerTest {
    private static final String PATH = "/sdcard/Movies/clip.mp4";
    private static final String NEXT = "/sdcard/Movies/next.mp4";
    private Application app;
    private ServiceController<PipPlayerService> service;

    private static VideoPlayListBean item(String path) {
        VideoPlayListBean item = new VideoPlayListBean();
        item.uri = path;
        item.displayName = path.substring(path.lastIndexOf('/') + 1);
        return item;
    }

    /** Plays the folder's first video on the player screen, runs what is given there, then taps Pip; the floating window. */
    private View playThenFloat(long duration, java.util.function.Consumer<PlayerActivity> onScreen) {
        FreshApp.reset();
        app = RuntimeEnvironment.getApplication();
        ArrayList<VideoPlayListBean> list = new ArrayList<>();
        for (String path : new String[]{PATH, NEXT}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
            list.add(item(path));
        }
        // As FileExplorerActivity.startPlayer opens a folder's video.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("path", PATH).putExtra("name", "clip.mp4");
        long key = System.nanoTime();
        PlayListHandoff.stash(list, "Movies", -1, key);
        intent.putExtra("QCudpsnx", key);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(1000);
        onScreen.accept(screen.get());

        ShadowSettings.setCanDrawOverlays(true);
        screen.get().findViewById(R.id.fs).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        service = Robolectric.buildService(PipPlayerService.class, shadowOf(app).getNextStartedService()).create();
        idle(2000);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    private static String title(View window) {
        return ((TextView) window.findViewById(R.id.pip_title)).getText().toString();
    }

    @Test
    public void playerScreenHandsOverToTheFloatingWindowWhichPlaysAndStops() {
        View window = playThenFloat(60000, screen -> { });
        assertEquals(303, PipManager.getCurrentState());
        assertEquals("clip.mp4", title(window));
        assertEquals(313, shadowOf(service.get()).getLastForegroundNotificationId());

        window.findViewById(R.id.pip_close).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(!windows.getViews().contains(window));
        service.destroy();
        assertEquals(-1, PipManager.getCurrentState());
    }

    @Test
    public void theEndedFloatingPlayerGivesUpAudioFocus() {
        playThenFloat(60000, screen -> { });
        service.destroy();
        assertEquals(service.get(), shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aVideoOpenedOnThePlayerScreenEndsTheFloatingOne() {
        XVideoView floating = playThenFloat(60000, screen -> { }).findViewById(R.id.pip_video);
        assertTrue(floating.isPlaying());
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("path", NEXT)).setup();
        idle(1000);
        assertFalse(floating.isPlaying());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(((XVideoView) screen.get().findViewById(R.id.a9r)).isPlaying());
        screen.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void windowPausesResumesSkipsSeeksAndTheSleepTimerSetOnThePlayerEndsIt() {
        // The player screen's sleep timer, 15 minutes.
        View window = playThenFloat(3600000, screen -> {
            screen.findViewById(R.id.ft).performClick();
            ListView times = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.qv);
            times.performItemClick(times.getChildAt(1), 1, 1);
            idle(100);
        });
        XVideoView video = window.findViewById(R.id.pip_video);
        assertTrue(video.isPlaying());
        window.findViewById(R.id.pip_play).performClick();
        assertFalse(video.isPlaying());
        window.findViewById(R.id.pip_play).performClick();
        assertTrue(video.isPlaying());

        window.findViewById(R.id.pip_next).performClick();
        idle(500);
        assertEquals("next.mp4", title(window));
        // Past the last item next does nothing; previous goes back.
        window.findViewById(R.id.pip_next).performClick();
        assertEquals("next.mp4", title(window));
        window.findViewById(R.id.pip_previous).performClick();
        idle(1500);
        assertEquals("clip.mp4", title(window));

        SeekBar seek = window.findViewById(R.id.pip_seek);
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(100);
        assertTrue(video.getCurrentPosition() >= 3600000 / 20);

        idle(15 * 60 * 1000);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void anABRangeSetOnThePlayerLoopsItsOwnVideoOnly() {
        // A at 6 s and B at 12 s of clip.mp4, set on the player screen's seek bar.
        View window = playThenFloat(60000, screen -> {
            screen.findViewById(R.id.fn).performClick();
            for (int progress : new int[]{100, 200}) {
                SeekBar bar = screen.findViewById(R.id.ed);
                shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
                bar.setProgress(progress);
                shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                idle(100);
                screen.findViewById(progress == 100 ? R.id.i : R.id.j).performClick();
            }
        });
        XVideoView video = window.findViewById(R.id.pip_video);
        idle(8000);
        assertTrue(video.getCurrentPosition() < 12000);
        window.findViewById(R.id.pip_next).performClick();
        idle(20000);
        assertEquals("next.mp4", title(window));
        assertTrue(video.getCurrentPosition() >= 19000);
        service.destroy();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
