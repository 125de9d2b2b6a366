package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.latestDialog;
import static com.torsavia.xplayer.fragments.MusicTestSupport.row;
import static com.torsavia.xplayer.fragments.MusicTestSupport.settle;
import static com.torsavia.xplayer.fragments.MusicTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.DeviceVideos;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.PlayListHandoff;
import com.torsavia.xplayer.content.RecentMediaStorage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.HistoryChangeEvent;
import video.player.videoplayes.R;

/**
 * The play history, opened from the Home tab's menu: played videos with their resume point, an
 * entry resumed in the player, a refresh when something else plays, and clearing it all.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest {
    private FileExplorerActivity activity;
    private View content;
    private File first;
    private File second;
    private RecentMediaStorage history;

    @Before
    public void setUp() throws Exception {
        DeviceVideos.install();
        first = DeviceVideos.add("Movies", "first.mp4", 100000, true);
        second = DeviceVideos.add("Movies", "second.mp4", 80000, true);
        activity = DeviceVideos.open(FileExplorerActivity.class, null).get();
        history = new RecentMediaStorage(AppContext.getAppContext());
        // The player stopped first.mp4 half way.
        history.saveRecord(0, first.getPath(), 50000, 100000, 0, null);
        settle(1000);
        shadowOf(activity).clickMenuItem(R.id.main_history);
        settle(500);
        content = activity.findViewById(R.id.fx);
    }

    @After
    public void closeScreens() {
        DeviceVideos.closeScreens();
    }

    @Test
    public void anEntryShowsItsResumePointAndResumesInThePlayerWithItsFolder() {
        assertEquals(Arrays.asList("first.mp4"), titles(content, R.id.xw));
        View entry = row(content, R.id.xw, "first.mp4");
        assertEquals("50%", ((TextView) entry.findViewById(R.id.wd)).getText().toString());
        entry.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getPath(), intent.getStringExtra("path"));
        assertEquals(50000, ((RecentMediaStorage.DBBean) intent.getParcelableExtra("dbBean")).position);
        List<String> list = new ArrayList<>();
        for (VideoPlayListBean bean : PlayListHandoff.take(intent.getLongExtra("QCudpsnx", 0)).list) {
            list.add(bean.displayName);
        }
        assertEquals(Arrays.asList("first.mp4", "second.mp4"), list);
    }

    @Test
    public void theListReloadsWhenSomethingPlays() {
        history.saveRecord(0, second.getPath(), 1000, 80000, 0, null);
        EventBus.getDefault().post(new HistoryChangeEvent());
        settle(500);
        assertEquals(Arrays.asList("second.mp4", "first.mp4"), titles(content, R.id.xw));
    }

    @Test
    public void clearAllEmptiesTheHistoryAndGoesBack() {
        shadowOf(activity).clickMenuItem(R.id.i8);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertTrue(history.query(null, 10).isEmpty());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fx) instanceof HomeFragment);
    }
}
