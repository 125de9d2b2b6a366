package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.row;
import static com.torsavia.xplayer.fragments.MusicTestSupport.settle;
import static com.torsavia.xplayer.fragments.MusicTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.DeviceVideos;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.content.PlayListHandoff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.player.videoplayes.R;

/**
 * The Home tab on a device with videos: their folders, a folder's files, the storage volumes and
 * a USB drive's document tree, and a video started from a list with the list handed to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {
    private FileExplorerActivity activity;
    private View content;
    private File movies;

    @Before
    public void setUp() throws Exception {
        DeviceVideos.install();
        movies = DeviceVideos.add("Movies", "Clip 10.mp4", 90000, true).getParentFile();
        DeviceVideos.add("Movies", "Clip 2.mp4", 60000, true);
        DeviceVideos.add("Camera", "trip.mp4", 30000, true);
        activity = DeviceVideos.open(FileExplorerActivity.class, null).get();
        settle(1000);
        content = activity.findViewById(R.id.fx);
    }

    /**
     * The player screen the last tap started, with the list handed over to it: the names of
     * that list, after the started file's path and the list name.
     */
    private List<String> playerStarted(String path) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("path"));
        PlayListHandoff handoff = PlayListHandoff.take(intent.getLongExtra("QCudpsnx", 0));
        List<String> names = new ArrayList<>();
        names.add(handoff.listName);
        for (VideoPlayListBean bean : handoff.list) {
            names.add(bean.displayName);
        }
        return names;
    }

    @After
    public void closeScreens() {
        DeviceVideos.closeScreens();
    }

    @Test
    public void homeListsTheVideoFoldersAndAFolderPlaysAVideoWithItsFiles() {
        assertEquals(Arrays.asList("Camera", "Movies"), titles(content, R.id.xw));
        row(content, R.id.xw, "Movies").performClick();
        settle(500);
        assertEquals(Arrays.asList("Clip 2.mp4", "Clip 10.mp4"), titles(content, R.id.xw));
        row(content, R.id.xw, "Clip 10.mp4").performClick();
        assertEquals(Arrays.asList("Movies", "Clip 2.mp4", "Clip 10.mp4"),
                playerStarted(new File(movies, "Clip 10.mp4").getPath()));
    }

    @Test
    public void storageChooserOpensTheInternalStorage() {
        shadowOf(activity).clickMenuItem(R.id.main_storage);
        settle(500);
        row(content, R.id.xw, activity.getString(R.string.nm)).performClick();
        settle(500);
        assertTrue(titles(content, R.id.xw).containsAll(Arrays.asList("Camera", "Movies")));
    }

    @Test
    public void usbDocumentTreeOpensAFolderAndPlaysAVideo() throws Exception {
        File drive = new File(activity.getCacheDir(), "USB1");
        File trip = new File(drive, "Trip");
        trip.mkdirs();
        for (String name : new String[]{"b.mkv", "a.mp4", "notes.txt"}) {
            new File(trip, name).createNewFile();
        }
        Uri tree = DeviceVideos.usbTree(drive);
        // HomeFragment's USB entry opens the tree the user granted for the drive.
        activity.showUriFragment(tree, true);
        settle(500);
        assertEquals(Arrays.asList("Trip"), titles(content, R.id.xw));
        row(content, R.id.xw, "Trip").performClick();
        settle(500);
        assertEquals(Arrays.asList("a.mp4", "b.mkv", "notes.txt"), titles(content, R.id.xw));
        row(content, R.id.xw, "b.mkv").performClick();
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(4, intent.getByteExtra("fromEntry", (byte) 0));
        List<String> list = playerStarted(Uri.parse(intent.getStringExtra("path")).toString());
        assertEquals(Arrays.asList("Trip", "a.mp4", "b.mkv"), list);
        assertTrue(intent.getStringExtra("path").startsWith("content://" + DeviceVideos.DOCUMENTS + "/tree/"));
    }
}
