/*
 * Reads playlists from an old SQLite database called playlist.db, which may sit in the app's
 * database directory or in a storage directory. loadPlaylists first copies the storage-directory
 * file into the database path when only that copy exists. It then opens the database through a
 * helper that creates the music_playlist table if it is missing. Each row that has a file path
 * becomes a PlaylistItem. The helper stays in a field so that close() can release it later; the
 * static methods check for and delete both copies.
 */
package com.torsavia.xplayer.content;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileTypeUtils;
import unnamed.StorageUtils;

class LegacyPlaylistStore {

    /**
     * loadPlaylists sets only name and paths, so videos stays null and enabled stays false in
     * every item it returns.
     */
    static class PlaylistItem {
        String name;
        String[] paths;

        ArrayList<VideoPlayListBean> videos;
        boolean enabled;
    }

    private PlaylistOpenHelper helper;

    /**
     * Removes both copies, the one in the app database path and the one in the storage directory;
     * the results of delete() are ignored.
     */
    static void deleteDatabaseFiles() {
        File legacy = AppContext.getAppContext().getDatabasePath("playlist.db");
        File modern = new File(StorageUtils.getStorageDir(), "playlist.db");

        if (legacy.exists()) {
            legacy.delete();
        }

        if (modern.exists()) {
            modern.delete();
        }
    }

    /**
     * True if either copy exists; the app database path is checked first and the storage directory
     * only when that copy is missing.
     */
    static boolean databaseExists() {
        File legacy = AppContext.getAppContext().getDatabasePath("playlist.db");
        if (legacy.exists()) {
            return true;
        }

        File modern = new File(StorageUtils.getStorageDir(), "playlist.db");
        return modern.exists();
    }

    // Copies the database from the storage directory to the app's database path when only the former exists.
    private void copyLegacyDatabase() {
        File legacy = AppContext.getAppContext().getDatabasePath("playlist.db");
        if (!legacy.exists()) {
            File modern = new File(StorageUtils.getStorageDir(), "playlist.db");
            if (modern.exists()) {
                // The parent directory must exist before the copy can write into it; mkdir creates
                // only that one level.
                if (!legacy.getParentFile().exists()) {
                    legacy.getParentFile().mkdir();
                }

                FileTypeUtils.copyFile(modern, legacy);
            }
        }
    }

    void close() {
        if (helper != null) {
            try {
                helper.close();
            } catch (Exception e) {
            }
            // Clearing the field makes a second close() a no-op; any exception thrown by the
            // helper's close is discarded.
            helper = null;
        }
    }

    @NonNull
    public ArrayList<PlaylistItem> loadPlaylists() {
        ArrayList<PlaylistItem> list = new ArrayList<>();

        copyLegacyDatabase();

        // Version 1 with an empty onUpgrade; onCreate runs only for a new database file, leaving
        // an empty table, so the query returns no rows.
        helper = new PlaylistOpenHelper(AppContext.getAppContext(), "playlist.db", null, 1, new DefaultDatabaseErrorHandler());
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();

        if (readableDatabase.isOpen()) {
            Cursor query = readableDatabase.query("music_playlist", null, null, null, null, null, null);
            while (query.moveToNext()) {
                String path = query.getString(query.getColumnIndex("file_path"));
                // Rows whose file_path is null are skipped, so the list can be shorter than the
                // table.
                if (path == null) {
                    continue;
                }

                String name = query.getString(query.getColumnIndex("list_name"));

                PlaylistItem item = new PlaylistItem();
                item.name = name;
                // Paths are stored colon-separated; for example "/a.mp4:/b.mp4" becomes ["/a.mp4",
                // "/b.mp4"].
                item.paths = path.split(":");

                list.add(item);
            }

            query.close();
        }

        // Only the database is closed here; the helper stays in its field until close() is called.
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        return list;
    }

    private static class PlaylistOpenHelper extends SQLiteOpenHelper {
        public PlaylistOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
            super(context, name, factory, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists music_playlist(_ID integer primary key autoincrement, list_id integer, list_name varchar(255), file_path text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
