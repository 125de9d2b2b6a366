package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.torsavia.xplayer.activities.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

import video.player.videoplayes.R;

/**
 * A music folder hidden from the Music tab is shown again from Settings' hidden folders, and the
 * tab scans it in again.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenMusicFolderTest {
    private FileExplorerActivity activity;

    @Before
    public void setUp() throws Exception {
        installSongs();
        activity = openMusicTab();
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    @Test
    public void aMusicFolderShownAgainIsListedAgain() {
        rowMenu(page(activity, 1, MusicFolderFragment.class), R.id.xw, "Podcasts", R.id.nv);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);

        shadowOf(activity).clickMenuItem(R.id.a0w);
        settle(300);
        activity.findViewById(R.id.rk).performClick();
        settle(1000);
        View musicPage = null;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HiddenFoldersTabFragment) {
                musicPage = tab.getChildFragmentManager().getFragments().get(1).getView();
            }
        }
        // a hidden folder the scan no longer finds is listed under its saved, lower-case path
        titleIds = new int[]{R.id.tn};
        row(musicPage, R.id.xw, podcasts.getPath().toLowerCase(Locale.ENGLISH)).findViewById(R.id.nv).performClick();
        titleIds = new int[]{R.id.th, R.id.tn};
        activity.onBackPressed();
        activity.onBackPressed();
        settle(3000);
        assertEquals(Arrays.asList("Music", "Podcasts"), titles(page(activity, 1, MusicFolderFragment.class), R.id.xw));
    }
}
