package com.torsavia.xplayer.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.application.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The playlists' store under PlayListManager: a list kept across a restart, the one-time import of
 * the old playlist.db and favorites, the backup on shared storage that brings the lists back after a
 * reinstall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayListManagerTest {
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        // Each test is a new app process: the singletons start empty.
        setStatic(AppContext.class, "instance", null);
        setStatic(PlayListManager.class, "instance", null);
        setStatic(PlayListBootstrap.class, "started", false);
        // ... and no backup is left on shared storage from another test
        for (String backup : new String[]{"dbPath", "backupPath"}) {
            Field field = PlayListBootstrap.class.getDeclaredField(backup);
            field.setAccessible(true);
            new File((String) field.get(null)).delete();
        }
        app = RuntimeEnvironment.getApplication();
        AppContext.install(app);
    }

    @Test
    public void aRenamedPlaylistIsKeptAcrossARestart() throws Exception {
        PlayListManager manager = PlayListManager.getInstance();
        // a new database holds only the default (favorites) list
        assertEquals(1, manager.getAllLists().size());
        assertTrue(manager.getAllLists().get(0).isDefaultList());
        PlayListManager.PlayListBean road = newList(manager, "Road");
        manager.addItemsAndNotify(road, items(audio("a.mp3", 700000), video("b.mp4"), audio("c.mp3", 1000)), null);
        manager.renameList(road, "Trip");

        setStatic(PlayListManager.class, "instance", null);
        PlayListManager.PlayListBean stored = PlayListManager.getInstance().getAllLists().get(1);
        assertEquals("Trip", stored.getName());
        assertEquals(2, stored.getUriCount());
        assertEquals(1, stored.getFileCount());
        // the first item is audio of ten minutes or more: the cover and its flag are kept
        assertTrue(stored.firstIsLong);
        ArrayList<VideoPlayListBean> kept = PlayListManager.getInstance().refreshItems(stored);
        assertEquals(Arrays.asList("a.mp3", "b.mp4", "c.mp3"), names(kept));
        assertEquals(700000, kept.get(0).size);
    }

    @Test
    public void importsTheOldPlaylistsAndFavoritesOnce() throws Exception {
        File legacy = app.getDatabasePath("playlist.db");
        legacy.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        db.execSQL("create table music_playlist(_ID integer primary key autoincrement, list_id integer, list_name varchar(255), file_path text)");
        ContentValues row = new ContentValues();
        row.put("list_name", "Old");
        row.put("file_path", file("x.mp3") + ":" + file("y.mp3") + ":" + "/gone/z.mp3");
        db.insert("music_playlist", null, row);
        db.close();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("favorite_key", file("fav.mp3")).commit();

        importAndWait();
        List<PlayListManager.PlayListBean> lists = PlayListManager.getInstance().getAllLists();
        assertEquals(2, lists.size());
        assertEquals(Arrays.asList("fav.mp3"), names(PlayListManager.getInstance().refreshItems(lists.get(0))));
        assertEquals("Old", lists.get(1).getName());
        assertEquals(Arrays.asList("x.mp3", "y.mp3"), names(PlayListManager.getInstance().refreshItems(lists.get(1))));
        // the old stores are gone, and a second start imports nothing more
        assertFalse(legacy.exists());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("favorite_key"));
        setStatic(PlayListBootstrap.class, "started", false);
        PlayListBootstrap.scanAndSave();
        assertEquals(2, PlayListManager.getInstance().getAllLists().size());
    }

    @Test
    public void importsOldPlaylistsWithoutFavoritesMergingRowsOfOneName() throws Exception {
        File legacy = app.getDatabasePath("playlist.db");
        legacy.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        db.execSQL("create table music_playlist(_ID integer primary key autoincrement, list_id integer, list_name varchar(255), file_path text)");
        for (String name : new String[]{"x.mp3", "y.mp3"}) {
            ContentValues row = new ContentValues();
            row.put("list_name", "Old");
            row.put("file_path", file(name));
            db.insert("music_playlist", null, row);
        }
        db.close();

        importAndWait();
        List<PlayListManager.PlayListBean> lists = PlayListManager.getInstance().getAllLists();
        assertEquals(2, lists.size());
        assertEquals(Arrays.asList("x.mp3", "y.mp3"), names(PlayListManager.getInstance().refreshItems(lists.get(1))));
    }

    @Test
    public void backupBringsTheListsBackAfterAReinstall() throws Exception {
        PlayListManager manager = PlayListManager.getInstance();
        manager.addItemsAndNotify(newList(manager, "Kept"), items(video("v.mp4")), null);
        PlayListBootstrap.scheduleBackup();
        waitForBackups();

        // reinstall: the app's own data is gone, shared storage is not
        assertTrue(app.getDatabasePath("plist.db").delete());
        setStatic(PlayListManager.class, "instance", null);
        List<PlayListManager.PlayListBean> lists = PlayListManager.getInstance().getAllLists();
        assertEquals(2, lists.size());
        assertEquals("Kept", lists.get(1).getName());
        assertEquals(1, lists.get(1).getFileCount());
    }

    private void importAndWait() {
        PlayListBootstrap.scanAndSave();
        Wait.until("import of the old playlists", () -> !app.getDatabasePath("playlist.db").exists()
                && !PreferenceManager.getDefaultSharedPreferences(app).contains("favorite_key")
                && PlayListManager.getInstance().getAllLists().size() >= 2);
    }

    private void waitForBackups() {
        CountDownLatch done = new CountDownLatch(1);
        PlayListBootstrap.getExecutor().execute(done::countDown);
        Wait.until("backup of the lists", () -> done.getCount() == 0);
    }

    private static PlayListManager.PlayListBean newList(PlayListManager manager, String name) {
        PlayListManager.PlayListBean list = new PlayListManager.PlayListBean();
        list.setName(name);
        manager.addList(list);
        return list;
    }

    private String file(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        new FileOutputStream(f).close();
        return f.getPath();
    }

    private VideoPlayListBean audio(String name, long duration) throws Exception {
        VideoPlayListBean bean = video(name);
        bean.selected = true;
        bean.size = duration;
        return bean;
    }

    private VideoPlayListBean video(String name) throws Exception {
        VideoPlayListBean bean = new VideoPlayListBean();
        bean.uri = file(name);
        bean.displayName = name;
        return bean;
    }

    private static List<VideoPlayListBean> items(VideoPlayListBean... beans) {
        return new ArrayList<>(Arrays.asList(beans));
    }

    private static List<String> names(List<VideoPlayListBean> beans) {
        List<String> names = new ArrayList<>();
        for (VideoPlayListBean bean : beans) {
            names.add(bean.displayName);
        }
        return names;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
