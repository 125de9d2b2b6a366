package com.torsavia.xplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.player.videoplayes.R;

@RunWith(RobolectricTestRunner.class)
public class HiddenFolderListFragmentTest {

    /** The device's media store: one row per video file the test puts on the storage. */
    public static class VideoRows extends ContentProvider {
        public static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                cursor.addRow(new Object[]{file.getPath(), file.getName(), 1000L, file.length(), file.lastModified() / 1000});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private FileExplorerActivity activity;

    private static File video(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        VideoRows.files.add(file);
        return dir;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static List<String> homeFolders() {
        List<String> keys = new ArrayList<>();
        for (MediaGroup group : MediaFolderProvider.getFolders()) {
            if (!group.isPrimary) keys.add(group.key);
        }
        return keys;
    }

    /** The row of the hidden-folders list showing path. */
    private static View row(RecyclerView list, String path) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (path.equals(((TextView) row.findViewById(R.id.tn)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(path + " is not listed");
    }

    @Before
    public void startMainScreen() {
        FreshApp.reset();
        VideoRows.files.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new VideoRows());
    }

    @Test
    public void aHiddenFolderIsGoneFromTheFolderList() throws Exception {
        File movies = video("Movies", "a.mp4");
        File camera = video("DCIM/Camera", "b.mp4");
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        settle();
        assertTrue(homeFolders().contains(movies.getPath()));

        AppActivity.showFragment(activity.getSupportFragmentManager(), new SettingFragment(), true);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rk).performClick();
        settle();
        RecyclerView list = activity.findViewById(R.id.xw);
        row(list, movies.getPath()).findViewById(R.id.nv).performClick();
        settle();
        assertEquals(activity.getString(R.string.a1m), ((TextView) row(list, movies.getPath()).findViewById(R.id.nv)).getText().toString());

        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        assertFalse(homeFolders().contains(movies.getPath()));
        assertTrue(homeFolders().contains(camera.getPath()));
    }
}
