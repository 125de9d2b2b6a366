package com.torsavia.xplayer.activities;

import static com.torsavia.xplayer.activities.PlayerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.application.AppContext;

import example.subtitles.SubtitleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import video.player.videoplayes.R;

/**
 * Subtitles in the video player, reached from the player's subtitle button.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSubtitleTest {
    private static final String SRT = "1\n00:00:10,000 --> 00:00:12,000\nFirst line\n\n"
            + "2\n00:00:20,000 --> 00:00:22,500\nSecond <i>line</i>\n";

    @Before
    public void setUp() throws Exception {
        installVideos();
    }

    @After
    public void tearDown() {
        closeMain();
    }

    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String cue(PlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.a45)).getText().toString();
    }

    /** Plays from ms (of the 60 s video) for a moment and reads the cue shown. */
    private static String cueAt(PlayerActivity activity, int ms) throws Exception {
        PlayerActivityTest.drag(activity, ms / 60);
        watch(activity, 400);
        return cue(activity);
    }

    /** Opens the subtitle menu and taps its entry. */
    private static void subtitleMenu(PlayerActivity activity, int entry) {
        activity.findViewById(R.id.a3s).performClick();
        settle(300);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        settle(300);
    }

    private static void chooseFile(PlayerActivity activity, String name) {
        subtitleMenu(activity, R.id.a3u);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView files = dialog.findViewById(android.R.id.list);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            View row = files.getAdapter().getView(i, null, files);
            if (name.equals(((TextView) row.findViewById(androidx.room.R.id.text)).getText().toString())) {
                shadowOf(files).performItemClick(i);
                settle(500);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the file dialog");
    }

    @Test
    public void aChosenFileShowsItsCuesInTimeWithItsDelayAndIsKeptForTheVideo() throws Exception {
        write(movies, "film.srt", SRT);
        ActivityController<PlayerActivity> player = open("a.mp4");
        PlayerActivity activity = player.get();
        chooseFile(activity, "film.srt");

        assertEquals("First line", cueAt(activity, 10500));
        assertEquals("", cueAt(activity, 15000));
        assertEquals("Second line", cueAt(activity, 21000));

        subtitleMenu(activity, R.id.a3r);
        ((EditText) activity.findViewById(R.id.d6)).setText("2.0s");
        assertEquals("First line", cueAt(activity, 12500));

        subtitleMenu(activity, R.id.a46);
        assertEquals("", cueAt(activity, 12500));

        // opened again, the file comes back turned off and, turned on, with its delay
        leave(player);
        PlayerActivity again = open("a.mp4").get();
        assertEquals("", cueAt(again, 12500));
        subtitleMenu(again, R.id.a47);
        assertEquals("First line", cueAt(again, 12500));
    }

    @Test
    public void aBrokenFileIsRefusedAndTheStyleIsKept() throws Exception {
        write(movies, "broken.srt", "not a subtitle\n");
        write(movies, "b.srt", SRT);
        ActivityController<PlayerActivity> player = open("b.mp4");
        PlayerActivity activity = player.get();
        assertEquals("First line", cueAt(activity, 10500));

        chooseFile(activity, "broken.srt");
        assertEquals(activity.getString(R.string.a3c), ShadowToast.getTextOfLatestToast());
        assertEquals("First line", cueAt(activity, 10500));

        subtitleMenu(activity, R.id.a3w);
        RecyclerView colours = layout(activity.findViewById(R.id.nl));
        colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.qe).performClick();
        activity.findViewById(R.id.a0z).performClick();
        int colour = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("subtitleColor", 0);
        assertEquals(colour, ((TextView) activity.findViewById(R.id.a45)).getCurrentTextColor());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("subShadow", -1));

        // the cue dragged up a third of the screen stays there for the video
        View text = activity.findViewById(R.id.a45);
        int before = ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).bottomMargin;
        float third = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels) / 3f;
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * third, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, third, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, third, 0));
        int margin = ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).bottomMargin;
        assertTrue(margin > before + third / 2);
        leave(player);
        View again = open("b.mp4").get().findViewById(R.id.a45);
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) again.getLayoutParams()).bottomMargin, 2);
    }

    @Test
    public void anOnlineSearchFindsDownloadsAndShowsASubtitle() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "subtitle-server");
        write(new File(root, "eng"), "Night.Train.2019.srt", SRT);
        write(new File(root, "eng"), "Other.Film.srt", SRT);
        SubtitleServer server = new SubtitleServer(root);
        System.setProperty("opensubtitles.host", server.getBaseUrl());
        try {
            video("Night Train.mp4", 60000);
            PlayerActivity activity = open("Night Train.mp4").get();
            subtitleMenu(activity, R.id.a3t);
            Dialog search = ShadowDialog.getLatestDialog();
            ListView results = search.findViewById(R.id.subtitle_search_results);
            await("search results", () -> results.getAdapter() != null);
            assertEquals(1, results.getAdapter().getCount());
            shadowOf(results).performItemClick(0);
            await("the download", () -> new File(movies, "Night Train.srt").exists());
            assertEquals("First line", cueAt(activity, 10500));

            subtitleMenu(activity, R.id.a3t);
            Dialog again = ShadowDialog.getLatestDialog();
            ((EditText) again.findViewById(R.id.subtitle_search_query)).setText("nothing here");
            again.findViewById(R.id.subtitle_search_go).performClick();
            await("no result", () -> activity.getString(R.string.a3b).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("opensubtitles.host");
            server.stop();
        }
    }

    private static void chooseTrack(PlayerActivity activity, int row) {
        subtitleMenu(activity, R.id.a43);
        AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, tracks.getListView().getAdapter().getCount());
        shadowOf(tracks.getListView()).performItemClick(row);
        settle(300);
    }

    @Test
    @Config(shadows = PlayerWithTracks.class)
    public void anEmbeddedTrackChosenInsteadOfTheFileIsShownAndKeptForTheVideo() throws Exception {
        write(movies, "b.srt", SRT);
        ActivityController<PlayerActivity> player = open("b.mp4");
        PlayerActivity activity = player.get();
        watch(activity, 200);
        // rows: none, the video's English track, the file beside it
        chooseTrack(activity, 2);
        assertEquals("First line", cueAt(activity, 10500));

        chooseTrack(activity, 1);
        assertEquals(3, PlayerWithTracks.last.selected(3));
        PlayerWithTracks.last.cue("Embedded words");
        assertEquals("Embedded words", cue(activity));
        // the file's cues no longer come
        assertEquals("Embedded words", cueAt(activity, 20500));

        // a video's own track has a size of its own
        subtitleMenu(activity, R.id.a3w);
        SeekBar size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.a44);
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 20, true);

        leave(player);
        PlayerActivity again = open("b.mp4").get();
        assertEquals(3, PlayerWithTracks.last.selected(3));
        assertEquals(1.5f, ((XVideoView) again.findViewById(R.id.a9r)).getAssFontScale(), 0.001f);
    }

    @Test
    @Config(shadows = PlayerWithTracks.class)
    public void theSizeSetForAVideosOwnTrackIsShownWhenItsSliderOpensAgain() throws Exception {
        write(movies, "b.srt", SRT);
        PlayerActivity activity = open("b.mp4").get();
        watch(activity, 200);
        chooseTrack(activity, 1);
        subtitleMenu(activity, R.id.a3w);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar size = popup.getContentView().findViewById(R.id.a44);
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 11, true);
        popup.dismiss();
        subtitleMenu(activity, R.id.a3w);
        View sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("105%", ((TextView) sizes.findViewById(R.id.a1v)).getText().toString());
    }

    /**
     * The tracks of PlayerWithTracks with a default subtitle track before the English one, which
     * is then track 4.
     */
    @Implements(MediaPlayer.class)
    public static class DefaultTrackFirst extends PlayerWithTracks {
        @Override
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            MediaPlayer.TrackInfo[] tracks = super.getTrackInfo();
            MediaPlayer.TrackInfo forced = super.getTrackInfo()[3];
            forced.getFormat().setInteger(MediaFormat.KEY_IS_DEFAULT, 1);
            return new MediaPlayer.TrackInfo[]{tracks[0], tracks[1], tracks[2], forced, tracks[3]};
        }

        @Override
        @Implementation
        protected int getSelectedTrack(int type) {
            int index = super.getSelectedTrack(type);
            return type == 3 && index == 3 ? 4 : index;
        }

        @Override
        @Implementation
        protected void selectTrack(int index) {
            super.selectTrack(index == 4 ? 3 : index == 3 ? -1 : index);
        }
    }

    @Test
    @Config(shadows = DefaultTrackFirst.class)
    public void theTrackChosenAfterADefaultTrackIsTheOneSelected() throws Exception {
        write(movies, "b.srt", SRT);
        PlayerActivity activity = open("b.mp4").get();
        watch(activity, 200);
        chooseTrack(activity, 1);
        assertEquals(4, PlayerWithTracks.last.selected(3));
    }
}
