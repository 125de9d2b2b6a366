package com.torsavia.xplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.ThemeManager;
import video.player.videoplayes.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeChooserFragmentTest {

    @Before
    public void freshApp() {
        FreshApp.reset();
    }

    @After
    public void closeMainScreen() {
        FreshApp.close();
    }

    @Test
    public void aLockedThemeIsUnlockedWhenNoAdFillsSavedAndTheScreenRestarts() throws Exception {
        FileExplorerActivity main = FreshApp.mainScreen();
        FreshApp.openSettings(main);
        main.findViewById(R.id.a5o).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = main.findViewById(R.id.xw);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.h5).performClick();
        // No ad fills, so the theme is unlocked all the same (the "unlocked" dialog).
        Wait.until("answer of the ad", 100, () -> ShadowDialog.getLatestDialog().findViewById(R.id.ic) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ic) != null);
        shadowOf(main).clickMenuItem(R.id.zp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ThemeManager.getTheme());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(SettingFragment.restartRequested);
    }
}
