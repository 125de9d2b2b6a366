package com.torsavia.xplayer.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.inplayer.widget.gl.GLTextureRenderer;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.fragments.FileListFragment;
import com.torsavia.xplayer.fragments.HiddenFolderListFragmentTest.VideoRows;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.StorageUtils;
import video.player.videoplayes.R;

/**
 * The device the player tests run on: three one-minute videos in Movies (a, b, c.mp4) that the
 * media store lists and the media player plays, and the way a user opens one: the main screen's
 * folder list, the Movies folder, the video's row; the player starts with the intent the main
 * screen sends.
 */
final class PlayerTestSupport {
    static File movies;
    private static ActivityController<FileExplorerActivity> main;
    private static final List<ActivityController<PlayerActivity>> players = new ArrayList<>();

    static void installVideos() throws Exception {
        FreshApp.reset();
        File root = new File(StorageUtils.primaryStoragePath);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        VideoRows.files.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new VideoRows());
        movies = new File(root, "Movies");
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            video(name, 60000);
        }
    }

    static String video(String name, int durationMs) throws Exception {
        movies.mkdirs();
        File file = new File(movies, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        VideoRows.files.add(file);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        return file.getPath();
    }

    static String path(String name) {
        return new File(movies, name).getPath();
    }

    /**
     * Opens the video from its folder as a user does and starts the player with the intent sent.
     */
    static ActivityController<PlayerActivity> open(String name) {
        if (main == null) {
            main = Robolectric.buildActivity(FileExplorerActivity.class).setup();
            row(movies.getName()).performClick();
        }
        row(name).performClick();
        settle(100);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        players.add(player);
        settle(1000);
        return player;
    }

    /**
     * The user leaves the player with back; the main screen comes up again, and its folder list
     * learns where the video was left.
     */
    static void leave(ActivityController<PlayerActivity> player) {
        player.get().onBackPressed();
        player.pause().stop().destroy();
        main.restart().resume();
        String name = player.get().getIntent().getStringExtra("name");
        await("the history of " + name, () -> ((FileListFragment.Entry) row(name).getTag()).recentEntry != null);
    }

    /**
     * Closes the players opened and the main screen.
     */
    static void closeMain() {
        for (ActivityController<PlayerActivity> player : players) {
            player.close();
        }
        players.clear();
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /**
     * The row titled name in the list the main screen shows, once it is there.
     */
    private static View row(String name) {
        View[] found = new View[1];
        await("a row " + name, () -> (found[0] = shownRow(name)) != null);
        return found[0];
    }

    private static View shownRow(String name) {
        List<Fragment> fragments = main.get().getSupportFragmentManager().getFragments();
        for (int f = fragments.size() - 1; f >= 0; f--) {
            View view = fragments.get(f).getView();
            RecyclerView list = view == null ? null : view.findViewById(R.id.xw);
            if (list == null || !list.isShown()) {
                continue;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tn);
                if (title != null && name.equals(title.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Lets the app run (its clock and its worker threads) until the condition holds.
     */
    static void await(String what, BooleanSupplier condition) {
        Wait.until(what, 100, condition);
    }

    /**
     * Plays on for ms with the picture on screen. Robolectric runs no GL thread, so the test does
     * its part for the player's render view every 40 ms: the surface is made once, then a frame
     * comes from the decoder and is drawn.
     */
    static void watch(PlayerActivity activity, long ms) throws ReflectiveOperationException {
        View view = ((XVideoView) activity.findViewById(R.id.a9r)).getRenderView();
        GLTextureRenderer renderer = (GLTextureRenderer) field(view, "renderer");
        if (field(renderer, "surfaceTexture") == null) {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        }
        for (long t = 0; t < ms; t += 40) {
            renderer.onFrameAvailable(null);
            renderer.onDrawFrame(null);
            settle(40);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Lays the list out on a 1000 px square, as the screen would, so its rows are there to tap.
     */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Lets the main looper's clock run, and the app's worker threads finish what it started.
     */
    static void settle(long ms) {
        Wait.settle(ms, 100);
    }

    /**
     * The device's media player for videos holding more than a picture and one sound: each plays
     * with a video track, an English and a French audio track and an English SubRip subtitle
     * track (0, 1, 2, 3), the first audio track selected. The test has the player hand over a
     * subtitle cue with {@link #cue}.
     */
    @Implements(MediaPlayer.class)
    public static class PlayerWithTracks extends ShadowMediaPlayer {
        static PlayerWithTracks last;
        @RealObject
        private MediaPlayer real;
        private int audio = 1;
        private int text = -1;

        @Override
        @Implementation
        protected void __constructor__() {
            super.__constructor__();
            last = this;
        }

        private static MediaPlayer.TrackInfo track(int type, String mime, String language) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            format.setString(MediaFormat.KEY_LANGUAGE, language);
            return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
        }

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            return new MediaPlayer.TrackInfo[]{track(1, "video/avc", "und"), track(2, "audio/mp4a-latm", "eng"),
                    track(2, "audio/mp4a-latm", "fre"), track(3, "application/x-subrip", "eng")};
        }

        @Implementation
        protected int getSelectedTrack(int type) {
            return type == 2 ? audio : type == 3 ? text : type == 1 ? 0 : -1;
        }

        @Implementation
        protected void selectTrack(int index) {
            if (index == 3) {
                text = 3;
            } else if (index == 1 || index == 2) {
                audio = index;
            }
        }

        @Implementation
        protected void deselectTrack(int index) {
            if (index == text) {
                text = -1;
            }
        }

        int selected(int type) {
            return getSelectedTrack(type);
        }

        /** The player hands over the selected subtitle track's cue now showing. */
        void cue(String words) {
            MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(real, "mOnTimedTextListener");
            listener.onTimedText(real, new TimedText(words, null));
        }
    }
}
