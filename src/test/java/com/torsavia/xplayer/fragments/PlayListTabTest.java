package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.MusicSelectActivity;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.player.videoplayes.R;

/**
 * The Playlists tab of the main screen: create a playlist by picking songs, the row menu (rename,
 * copy, delete, play) and a playlist's own screen (play, remove, add more, reorder, select).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListTabTest {
    private FileExplorerActivity activity;
    private View content;

    @Before
    public void setUp() throws Exception {
        installSongs();
        forgetPlaylists();
        titleIds = new int[]{R.id.th, R.id.title};
        activity = openMusicTab();
        content = activity.findViewById(R.id.fx);
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    /** Two playlists made earlier: Road (alpha, beta) and Gym (gamma). */
    private void twoPlaylists() {
        list("Road", "alpha.mp3", "beta.mp3");
        list("Gym", "gamma.mp3");
        activity.findViewById(R.id.wl).performClick();
        settle(300);
    }

    private static void list(String name, String... songs) {
        PlayListManager.PlayListBean list = new PlayListManager.PlayListBean();
        list.setName(name);
        PlayListManager.getInstance().addList(list);
        ArrayList<VideoPlayListBean> items = new ArrayList<>();
        for (String song : songs) {
            VideoPlayListBean bean = new VideoPlayListBean();
            bean.uri = path(music, song);
            bean.displayName = song;
            bean.selected = true;
            items.add(bean);
        }
        PlayListManager.getInstance().addItemsAndNotify(list, items, null);
    }

    private static List<String> items(String name) {
        List<String> names = new ArrayList<>();
        for (PlayListManager.PlayListBean list : PlayListManager.getInstance().getAllLists()) {
            if (name.equals(list.getName())) {
                for (VideoPlayListBean bean : PlayListManager.getInstance().refreshItems(list)) {
                    names.add(bean.displayName);
                }
            }
        }
        return names;
    }

    private static List<String> queue() {
        List<String> names = new ArrayList<>();
        for (VideoPlayListBean bean : BackgroundPlayer.getInstance().getPlaylist()) {
            names.add(bean.displayName);
        }
        return names;
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void name(String text) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.jb)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    /** Picks the songs in MusicSelectActivity as it was started and hands its result back. */
    private void pickSongs(String... songs) {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        MusicSelectActivity select = Robolectric.buildActivity(MusicSelectActivity.class, pick).setup().get();
        settle(1000);
        View page = null;
        for (Fragment tab : select.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MediaListFragment && tab.getArguments() == null) {
                page = tab.getView();
            }
        }
        for (String song : songs) {
            row(page, R.id.xw, song).performClick();
        }
        shadowOf(select).clickMenuItem(R.id.il);
        shadowOf(activity).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle(300);
    }

    @Test
    public void aNewPlaylistGetsTheSongsPickedForIt() {
        activity.findViewById(R.id.wl).performClick();
        settle(300);
        activity.findViewById(R.id.wk).performClick();
        name("Road");
        pickSongs("beta.mp3", "alpha.mp3");
        assertEquals(Arrays.asList(activity.getString(R.string.s2), "Road"), titles(content, R.id.xw));
        assertEquals(Arrays.asList("beta.mp3", "alpha.mp3"), items("Road"));
    }

    @Test
    public void rowMenuRenamesCopiesAndDeletes() {
        twoPlaylists();
        rowMenu(content, R.id.xw, "Road", R.id.yg);
        name("");
        rowMenu(content, R.id.xw, "Road", R.id.yg);
        name("Trip");
        // copy Trip into Gym twice (what is there is not added again), then into a new playlist
        for (int i = 0; i < 2; i++) {
            rowMenu(content, R.id.xw, "Trip", R.id.cy);
            pickTarget(4);
        }
        rowMenu(content, R.id.xw, "Trip", R.id.cy);
        pickTarget(1);
        name("Copy");
        rowMenu(content, R.id.xw, "Trip", R.id.jr);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);

        assertEquals(Arrays.asList(activity.getString(R.string.s2), "Gym", "Copy"), titles(content, R.id.xw));
        // the copies keep the order keys they had in Trip, which come before gamma's
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3", "gamma.mp3"), items("Gym"));
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3"), items("Copy"));
    }

    /** Taps the entry of the playlist picker sheet with that tag (1 new, n the list at n - 2). */
    private static void pickTarget(int tag) {
        RecyclerView lists = (RecyclerView) ((ViewGroup) latestDialog()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        lists.measure(0, 0);
        lists.layout(0, 0, 1080, 2000);
        lists.findViewWithTag(tag).performClick();
        settle(300);
    }

    @Test
    public void rowMenuPlaysInTheBackgroundThenQueues() {
        twoPlaylists();
        rowMenu(content, R.id.xw, "Road", R.id.vu);
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3"), queue());
        rowMenu(content, R.id.xw, "Gym", R.id.vx);
        assertEquals(Arrays.asList("alpha.mp3", "gamma.mp3", "beta.mp3"), queue());
        // added to the queue, a song already in it moves to its end
        rowMenu(content, R.id.xw, "Gym", R.id.cz);
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3", "gamma.mp3"), queue());
    }

    @Test
    public void aPlaylistsScreenPlaysRemovesAndAddsMore() {
        twoPlaylists();
        row(content, R.id.xw, "Road").performClick();
        settle(300);
        row(content, R.id.xw, "beta.mp3").performClick();
        settle(300);
        assertEquals("beta.mp3", BackgroundPlayer.getInstance().getCurrentBean().displayName);

        rowMenu(content, R.id.xw, "alpha.mp3", R.id.jr);
        content.findViewById(R.id.cw).performClick();
        pickSongs("delta.mp3");
        assertEquals(Arrays.asList("Road", "beta.mp3", "delta.mp3"), titles(content, R.id.xw));

        drag(row(content, R.id.xw, "delta.mp3"), row(content, R.id.xw, "beta.mp3"));
        assertEquals(Arrays.asList("Road", "delta.mp3", "beta.mp3"), titles(content, R.id.xw));
        assertEquals(Arrays.asList("delta.mp3", "beta.mp3"), items("Road"));
    }

    @Test
    public void songsSelectedOnAPlaylistsScreenAreRemovedTogether() {
        list("Mix", "alpha.mp3", "beta.mp3", "gamma.mp3");
        activity.findViewById(R.id.wl).performClick();
        settle(300);
        row(content, R.id.xw, "Mix").performClick();
        settle(300);
        row(content, R.id.xw, "alpha.mp3").performLongClick();
        row(content, R.id.xw, "gamma.mp3").performClick();
        ((Toolbar) content.findViewById(R.id.a6l)).getMenu().performIdentifierAction(R.id.jr, 0);
        settle(300);
        assertEquals(Arrays.asList("Mix", "beta.mp3"), titles(content, R.id.xw));
        assertEquals(Arrays.asList("beta.mp3"), items("Mix"));
    }

    /** Drags the row by its handle onto the other row and lets go. */
    private void drag(View row, View onto) {
        RecyclerView list = content.findViewById(R.id.xw);
        int[] handle = new int[2], origin = new int[2];
        row.findViewById(R.id.l5).getLocationInWindow(handle);
        list.getLocationInWindow(origin);
        float x = handle[0] - origin[0] + 1, y = handle[1] - origin[1] + 1;
        float target = onto.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + (target - y) * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, target, 0));
        settle(500);
    }
}
