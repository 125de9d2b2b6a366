package com.torsavia.xplayer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torsavia.inplayer.MediaPlayerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine as BackgroundPlayer drives it for .mid files: listeners set, data source, prepareAsync,
 * start from the prepared listener, then the end of the file or an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerEngineTest {
    private static final String PATH = "/sdcard/Music/tune.mid";

    private final List<String> events = new ArrayList<>();

    private MediaPlayerEngine startEngine(ShadowMediaPlayer.MediaInfo info) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), info);
        MediaPlayerEngine engine = new MediaPlayerEngine();
        engine.setOnPreparedListener((MediaPlayerBase.PreparedListener) mp -> {
            events.add("prepared");
            mp.start();
        });
        engine.setOnCompletionListener((MediaPlayerBase.CompletionListener) mp -> events.add("completion"));
        engine.setOnErrorListener((MediaPlayerBase.ErrorListener) (mp, what, extra) -> {
            events.add("error " + what + "/" + extra);
            return true;
        });
        engine.addListener((MediaPlayerBase.StateListener) mp -> events.add("finished"), false);
        engine.setDataSource(PATH);
        engine.prepareAsync();
        return engine;
    }

    @Test
    public void playsToTheEndAndTellsTheQueue() throws Exception {
        MediaPlayerEngine engine = startEngine(new ShadowMediaPlayer.MediaInfo(3000, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("prepared"), events);
        assertEquals(true, engine.isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("prepared", "completion", "finished"), events);
        assertEquals(false, engine.isPlaying());
    }

    @Test
    public void playbackErrorReachesTheErrorListenerInsteadOfEndingTheTrack() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 100);
        info.scheduleErrorAtOffset(1000, 1, -1004);
        startEngine(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("prepared", "error 1/-1004"), events);
    }
}
