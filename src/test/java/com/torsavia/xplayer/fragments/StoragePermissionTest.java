package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.latestDialog;
import static com.torsavia.xplayer.fragments.MusicTestSupport.settle;
import static com.torsavia.xplayer.fragments.MusicTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.torsavia.xplayer.DeviceVideos;
import com.torsavia.xplayer.activities.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import unnamed.AppPrefs;
import unnamed.StoragePermissionUtils;
import video.player.videoplayes.R;

/**
 * Access to all files for a user who has not given it yet: the main screen asks for it, the
 * system settings grant it or the user goes on without it, and a delete asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {
    private static final String ALL_FILES_SETTINGS = "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION";

    @Before
    public void setUp() throws Exception {
        DeviceVideos.install();
        DeviceVideos.add("Movies", "a.mp4", 60000, true);
        allFiles(AppOpsManager.MODE_DEFAULT);
    }

    private static void allFiles(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    @After
    public void closeScreens() {
        DeviceVideos.closeScreens();
    }

    @Test
    public void allowedInTheSettingsTheHomeTabListsTheVideos() {
        ActivityController<FileExplorerActivity> screen = DeviceVideos.open(FileExplorerActivity.class, null);
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.fx) instanceof AllFilesPermissionFragment);
        // Allow opens the system's all-files setting; back from it with access given, the screen goes on.
        screen.get().findViewById(R.id.v2).performClick();
        assertEquals(ALL_FILES_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        allFiles(AppOpsManager.MODE_ALLOWED);
        screen.pause().resume();
        settle(1000);
        assertEquals(Arrays.asList("Movies"), titles(screen.get().findViewById(R.id.fx), R.id.xw));
    }

    @Test
    public void notNowWithReadAccessGoesOnToTheHomeTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StoragePermissionUtils.STORAGE_PERMISSIONS);
        FileExplorerActivity activity = DeviceVideos.open(FileExplorerActivity.class, null).get();
        TextView notNow = activity.findViewById(R.id.ug);
        assertEquals(activity.getString(R.string.tb), notNow.getText().toString());
        notNow.performClick();
        latestDialog().findViewById(R.id.ug).performClick();
        settle(1000);
        assertTrue(AppPrefs.getBoolean("CH39Wayj", false));
        assertEquals(Arrays.asList("Movies"), titles(activity.findViewById(R.id.fx), R.id.xw));
    }

    @Test
    public void notAllowedWithoutReadAccessExplainsHowToAllow() {
        FileExplorerActivity activity = DeviceVideos.open(FileExplorerActivity.class, null).get();
        activity.findViewById(R.id.ug).performClick();
        assertEquals(activity.getString(R.string.a7r), ((TextView) activity.findViewById(R.id.v7)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.v5)).getText().toString().startsWith(activity.getString(R.string.a7o)));
    }

    @Test
    public void deletingASongWithoutAllFilesAccessAsksForItAgain() throws Exception {
        MusicTestSupport.installSongs();
        allFiles(AppOpsManager.MODE_DEFAULT);
        FileExplorerActivity activity = MusicTestSupport.openMusicTab();
        MusicTestSupport.rowMenu(activity.findViewById(R.id.fx), R.id.xu, "beta.mp3", R.id.jr);
        Dialog ask = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.v8) != null) {
                ask = dialog;
            }
        }
        ask.findViewById(R.id.v2).performClick();
        assertEquals(ALL_FILES_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        MusicTestSupport.cleanUp();
    }

    @Test
    public void deletingSongsOneOfWhichCannotBeWrittenGoesToTheSystemAtOnce() throws Exception {
        MusicTestSupport.installSongs();
        FileExplorerActivity activity = MusicTestSupport.openMusicTab();
        View songs = activity.findViewById(R.id.fx);
        MusicTestSupport.row(songs, R.id.xu, "alpha.mp3").performLongClick();
        MusicTestSupport.row(songs, R.id.xu, "beta.mp3").performClick();
        // A file the app can't write (gone from the disk since the list was made).
        assertTrue(new File(MusicTestSupport.music, "beta.mp3").delete());
        shadowOf(activity).clickMenuItem(R.id.jr);
        settle(500);
        // No confirmation and no request for all-files access: the selection is deleted at once.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing() || dialog.findViewById(R.id.v8) == null);
        }
        assertTrue(!new File(MusicTestSupport.music, "alpha.mp3").exists());
        MusicTestSupport.cleanUp();
    }
}
