package com.torsavia.xplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torsavia.inplayer.bean.VideoPlayListBean;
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
 * PipPlayerService; the window plays it and its close button ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PipPlayerTest {
    private static final String PATH = "/sdcard/Movies/clip.mp4";

    @Test
    public void playerScreenHandsOverToTheFloatingWindowWhichPlaysAndStops() {
        FreshApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayListBean item = new VideoPlayListBean();
        item.uri = PATH;
        item.displayName = "clip.mp4";
        ArrayList<VideoPlayListBean> list = new ArrayList<>();
        list.add(item);
        // As FileExplorerActivity.startPlayer opens a folder's video.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("path", PATH).putExtra("name", "clip.mp4");
        long key = System.nanoTime();
        PlayListHandoff.stash(list, "Movies", -1, key);
        intent.putExtra("QCudpsnx", key);
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(1000);

        ShadowSettings.setCanDrawOverlays(true);
        screen.get().findViewById(R.id.fs).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        ServiceController<PipPlayerService> service = Robolectric.buildService(PipPlayerService.class,
                shadowOf(app).getNextStartedService()).create();
        idle(2000);
        assertEquals(303, PipManager.getCurrentState());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("clip.mp4", ((android.widget.TextView) window.findViewById(R.id.pip_title)).getText().toString());

        window.findViewById(R.id.pip_close).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(!windows.getViews().contains(window));
        service.destroy();
        assertEquals(-1, PipManager.getCurrentState());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
