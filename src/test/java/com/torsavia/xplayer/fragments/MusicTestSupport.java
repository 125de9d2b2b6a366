package com.torsavia.xplayer.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.PlayListBootstrap;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import unnamed.MediaLibraryCache;
import unnamed.StoragePermissionUtils;
import unnamed.StorageUtils;

import video.player.videoplayes.R;

/**
 * The device the music tests run on: storage access granted, four songs on the shared storage
 * (Music/alpha, beta, gamma and Podcasts/delta, three minutes each) that the media player can
 * play, and the main screen opened on its Music tab.
 */
public final class MusicTestSupport {
    static File music;
    static File podcasts;
    private static ActivityController<FileExplorerActivity> screen;
    /** The views whose text names a row; the playlist screens' rows name theirs in R.id.title. */
    static int[] titleIds = {R.id.th, R.id.tn};

    static void installSongs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(StoragePermissionUtils.STORAGE_PERMISSIONS);
        // The app keeps the first application of the sandbox (AppContext) and the storage root it
        // saw first (StorageUtils), so every test starts from their settings and uses that root.
        for (Context context : new Context[]{app, AppContext.getAppContext()}) {
            if (context != null) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().clear().putBoolean("CH39Wayj", true).commit();
                context.getSharedPreferences("scanList", Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        File root = new File(StorageUtils.primaryStoragePath);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.addExternalDir(root.getPath());
        music = new File(root, "Music");
        podcasts = new File(root, "Podcasts");
        song(music, "alpha.mp3", 70);
        song(music, "beta.mp3", 90);
        song(music, "gamma.mp3", 60);
        song(podcasts, "delta.mp3", 80);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
    }

    static void song(File dir, String name, int kb) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[kb * 1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
    }

    /**
     * The app's singletons outlive a test in the same sandbox: the screen is closed, the library
     * and its database emptied and background playback ended.
     */
    static void cleanUp() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        MediaLibraryCache.getInstance().clearAll();
        AppContext.getAppContext().deleteDatabase("music_storage");
        forgetPlaylists();
        titleIds = new int[]{R.id.th, R.id.tn};
        BackgroundPlayer.getInstance().finish(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * The playlists, their database and its backup on shared storage are gone, as on a new install.
     */
    static void forgetPlaylists() {
        try {
            // A backup the last screen's onDestroy scheduled runs on the playlists' worker thread:
            // it is let finish first, so it can't write the copy again after the delete.
            Field executor = PlayListBootstrap.class.getDeclaredField("executor");
            executor.setAccessible(true);
            if (executor.get(null) != null) {
                CountDownLatch drained = new CountDownLatch(1);
                ((Executor) executor.get(null)).execute(drained::countDown);
                Wait.until("backup of the playlists", () -> drained.getCount() == 0);
            }
            (AppContext.getAppContext() != null ? AppContext.getAppContext() : RuntimeEnvironment.getApplication()).deleteDatabase("plist.db");
            // The backup paths were fixed from the storage root of the test that first loaded
            // PlayListBootstrap, which need not be the root this test uses.
            for (String name : new String[]{"dbPath", "backupPath"}) {
                Field path = PlayListBootstrap.class.getDeclaredField(name);
                path.setAccessible(true);
                new File((String) path.get(null)).delete();
            }
            File[] backups = new File(StorageUtils.getStorageRoot(), ".data").listFiles();
            for (File backup : backups == null ? new File[0] : backups) {
                backup.delete();
            }
            Field instance = PlayListManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper's clock run, and the worker threads (the scan's, the library's) finish
     * what it started.
     */
    public static void settle(long ms) {
        Wait.settle(ms, 50);
    }

    static FileExplorerActivity openMusicTab() {
        screen = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        FileExplorerActivity activity = screen.get();
        activity.findViewById(R.id.tk).performClick();
        settle(2000);
        return activity;
    }

    /**
     * The view of the Music tab's page of that type (its pages share their view ids).
     */
    static View page(FileExplorerActivity activity, int index, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.uu)).setCurrentItem(index);
        settle(300);
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MusicTabFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child.getClass() == type) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The rows of the list, laid out tall enough to hold them all.
     */
    private static List<View> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String title(View row) {
        for (int id : titleIds) {
            TextView text = row.findViewById(id);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /**
     * Titles (th or tn, see titleIds) of the rows the list shows, top to bottom.
     */
    static List<String> titles(View root, int listId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(root, listId)) {
            if (title(row) != null) {
                titles.add(title(row));
            }
        }
        return titles;
    }

    static View row(View root, int listId, String title) {
        for (View row : rows(root, listId)) {
            if (title.equals(title(row))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Opens the row's menu sheet and taps the entry.
     */
    static void rowMenu(View root, int listId, String title, int entryId) {
        row(root, listId, title).findViewById(R.id.s1).performClick();
        settle(100);
        latestDialog().findViewById(entryId).performClick();
        settle(300);
    }

    static String path(File dir, String name) {
        return new File(dir, name).getPath();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
