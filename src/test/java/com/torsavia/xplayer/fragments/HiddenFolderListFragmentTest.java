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
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.FileExplorerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** The titles the folder list on screen shows (the Home tab's, or the hidden folders'). */
    private List<String> titles() {
        RecyclerView list = activity.findViewById(R.id.xw);
        if (list == null) {
            return new ArrayList<>();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tn);
            if (title != null) names.add(title.getText().toString());
        }
        return names;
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

    @After
    public void closeMainScreen() {
        FreshApp.close();
    }

    @Test
    public void aHiddenFolderIsGoneFromTheFolderList() throws Exception {
        File movies = video("Movies", "a.mp4");
        File camera = video("DCIM/Camera", "b.mp4");
        activity = FreshApp.mainScreen();
        Wait.until("scanned folders", 50, () -> !titles().isEmpty());

        assertEquals(Arrays.asList("Camera", "Movies"), titles());

        FreshApp.openSettings(activity);
        activity.findViewById(R.id.rk).performClick();
        Wait.until("folders to hide", 50, () -> titles().contains(movies.getPath()));
        RecyclerView list = activity.findViewById(R.id.xw);
        row(list, movies.getPath()).findViewById(R.id.nv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.a1m), ((TextView) row(list, movies.getPath()).findViewById(R.id.nv)).getText().toString());

        activity.onBackPressed();
        activity.onBackPressed();
        activity.findViewById(R.id.a9q).performClick();
        Wait.until("rescan without Movies", 50, () -> !titles().isEmpty() && !titles().contains("Movies"));
        assertEquals(Arrays.asList("Camera"), titles());
    }

    @Test
    public void showingHiddenFilesListsADotFolder() throws Exception {
        video("Movies", "a.mp4");
        video(".secret", "c.mp4");
        activity = FreshApp.mainScreen();
        Wait.until("scanned folders", 50, () -> !titles().isEmpty());
        assertEquals(Arrays.asList("Movies"), titles());

        FreshApp.openSettings(activity);
        activity.findViewById(R.id.a1d).performClick();
        activity.onBackPressed();
        activity.findViewById(R.id.a9q).performClick();
        Wait.until("rescan with .secret", 50, () -> titles().contains(".secret"));
        assertEquals(Arrays.asList(".secret", "Movies"), titles());
    }
}
