package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import a.m.z.activity.MainActivity;

import com.torsavia.xplayer.activities.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FirebaseHelper;

import video.player.videoplayes.R;

/**
 * The "Downloader" entry the Music tab's promo row offers when the remote config turns it on.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderEntryTest {

    @Before
    public void setUp() throws Exception {
        FirebaseHelper.getCloudConfig().put("ShowDownloader", true);
        installSongs();
    }

    @After
    public void tearDown() {
        FirebaseHelper.getCloudConfig().remove("ShowDownloader");
        cleanUp();
    }

    @Test
    public void theDownloaderEntryOpensTheBrowser() {
        FileExplorerActivity activity = openMusicTab();
        titles(activity.findViewById(R.id.fx), R.id.xu);
        View entry = activity.findViewById(R.id.l3);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        settle(300);
        assertFalse(browser.isFinishing());
        assertEquals("about:blank", shadowOf(browser.getCurrentTab().getWebView()).getLastLoadedUrl());
    }
}
