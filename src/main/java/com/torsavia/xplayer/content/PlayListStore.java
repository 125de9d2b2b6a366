/*
 * Keeps playlists in SQLite: one plist row per playlist and one pdata row per item, joined by
 * pdata.pid. Every mutating method sets the shared dirty flag before writing, and
 * PlayListBootstrap reads it to decide whether to copy the database out. Writes run inside a
 * transaction; exceptions are printed and swallowed, so a failed batch rolls back and the caller
 * sees only the returned count or -1. Item fields map onto columns: selected becomes mtype, size
 * becomes duration, and the remaining extras are packed into the json column by buildJson and read
 * back by parseExtra.
 */
package com.torsavia.xplayer.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.torsavia.inplayer.bean.VideoPlayListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

class PlayListStore {
    /**
     * The order here must match the cursor indexes used in readPlayList.
     */
    private static final String[] plistColumns = new String[]{"id", "name", "cover", "acount", "vcount"};
    /**
     * The order here must match the cursor indexes used in readVideoBean.
     */
    private static final String[] pdataColumns = new String[]{"id", "path", "mtype", "duration", "json"};

    @NonNull
    static final AtomicBoolean dirty = new AtomicBoolean();

    private DbHelper dbHelper;

    PlayListStore(Context context) {
        this.dbHelper = new DbHelper(context);
    }

    /**
     * A null id lets AUTOINCREMENT assign one. mtype stores selected as 0 and unselected as 1, and
     * readVideoBean reverses that mapping.
     */
    private ContentValues toContentValues(VideoPlayListBean videoPlayListBean, int pid) {
        ContentValues contentValues = new ContentValues();
        contentValues.putNull("id");
        contentValues.put("path", videoPlayListBean.uri);
        contentValues.put("mtype", videoPlayListBean.selected ? 0: 1);
        contentValues.put("pid", pid);
        // The bean keeps the media duration in size (duration is its saved play position).
        contentValues.put("duration", videoPlayListBean.size);
        contentValues.put("json", buildJson(videoPlayListBean));
        return contentValues;
    }

    private PlayListManager.PlayListBean readPlayList(Cursor cursor) {
        PlayListManager.PlayListBean playListBean = new PlayListManager.PlayListBean();
        playListBean.id = cursor.getInt(0);
        playListBean.setName(cursor.getString(1));
        applyCover(playListBean, cursor.getString(2));
        playListBean.uriCount = cursor.getInt(3);
        playListBean.fileCount = cursor.getInt(4);
        return playListBean;
    }

    private VideoPlayListBean readVideoBean(Cursor cursor) {
        // The pdata row id, used only as the order fallback below.
        int fid = cursor.getInt(0);
        VideoPlayListBean playListBean = new VideoPlayListBean();
        playListBean.uri = cursor.getString(1);
        playListBean.selected = cursor.getInt(2) == 0;
        playListBean.size = cursor.getLong(3);
        parseExtra(cursor.getString(4), playListBean);
        // rows saved without an explicit order fall back to their row id
        if (playListBean.order == 0) playListBean.order = fid;
        return playListBean;
    }

    /**
     * Returns the id of the first row the cursor yields for this playlist and path, or -1 when
     * there is no row or the query throws. A path stored twice in one playlist therefore resolves
     * to only one of its rows.
     */
    private int findPdataId(SQLiteDatabase sqLiteDatabase, int pid, String path) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("pdata", new String[] {"id"}, "pid=? AND path=?", new String[] {String.valueOf(pid), path}, null, null, null);
            if(cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                try {
                    cursor.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Missing keys read as 0 or an empty string, so an unselected item saved as {"e":3} comes back
     * with order 3, height 0 and an empty subtitlePath. Malformed JSON leaves every field
     * unchanged.
     */
    private void parseExtra(String extra, VideoPlayListBean videoPlayListBean) {
        if(extra == null || extra.length() == 0) return;
        try {
            JSONObject jsonObject = new JSONObject(extra);
            videoPlayListBean.height = jsonObject.optInt("a");
            videoPlayListBean.artistId = jsonObject.optInt("d");
            videoPlayListBean.subtitlePath = jsonObject.optString("b");
            videoPlayListBean.thumbnailPath = jsonObject.optString("c");
            videoPlayListBean.order = jsonObject.optInt("e");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys a to d are written only for selected items, and e (the order) for every item. An
     * unselected item with order 5 gives {"e":5}. A null string field adds no key, because
     * JSONObject.put with a null value removes the mapping.
     */
    private String buildJson(VideoPlayListBean videoPlayListBean) {
        JSONObject jsonObject = new JSONObject();
        if(videoPlayListBean.selected) {
            try {
                jsonObject.put("a", videoPlayListBean.height);
                jsonObject.put("d", videoPlayListBean.artistId);
                jsonObject.put("b", videoPlayListBean.subtitlePath);
                jsonObject.put("c", videoPlayListBean.thumbnailPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jsonObject.put("e", videoPlayListBean.order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void applyCover(PlayListManager.PlayListBean playListBean, String cover) {
        // The "ebook://" prefix keeps the firstIsLong flag (the first item is audio of ten minutes
        // or more) with the cover.
        if(cover != null && cover.startsWith("ebook://")) {
            playListBean.firstIsLong = true;
            playListBean.setCoverPath(cover.substring(8));
        }else {
            playListBean.setCoverPath(cover);
        }
    }

    /**
     * The inverse of applyCover: it writes the prefix only when firstIsLong is set.
     */
    private void putCover(PlayListManager.PlayListBean playListBean, ContentValues contentValues) {
        if(playListBean.firstIsLong) {
            contentValues.put("cover", "ebook://" + playListBean.getCoverPath());
        }else {
            contentValues.put("cover", playListBean.getCoverPath());
        }
    }

    /**
     * Appends the items to playlist p without checking for duplicates; hasItem can check first.
     * The count includes only inserts that returned a row id, since insert returns -1 on failure.
     */
    int insertItems(int p, Iterable<VideoPlayListBean> items) {
        dirty.set(true);
        int count = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            for (VideoPlayListBean playListBean: items) {
                long id = sqLiteDatabase.insert("pdata", null, toContentValues(playListBean, p));
                if(id >= 0) count++;
            }
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(sqLiteDatabase != null) {
                try {
                    // endTransaction commits only when setTransactionSuccessful was reached and
                    // otherwise rolls back the whole batch.
                    if(sqLiteDatabase.inTransaction()) sqLiteDatabase.endTransaction();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * The > 0 test works because AUTOINCREMENT ids start at 1 and findPdataId returns -1 on a
     * miss.
     */
    boolean hasItem(int pid, String path) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        return findPdataId(database, pid, path) > 0;
    }

    void deletePlayList(int pid) {
        dirty.set(true);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            // The header and its items are deleted in one transaction, so neither survives without
            // the other.
            database.beginTransaction();
            String appidString = String.valueOf(pid);
            database.delete("plist", "id=?", new String[]{appidString});
            database.delete("pdata", "pid=?", new String[]{appidString});
            database.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(database != null) {
                try {
                    if(database.inTransaction()) database.endTransaction();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void removeItems(int pid, Iterable<VideoPlayListBean> fileInfos) {
        dirty.set(true);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            String psw = String.valueOf(pid);
            for (VideoPlayListBean playListBean: fileInfos) {
                // Deletes every row with that path in the playlist, duplicates included.
                database.delete("pdata", "pid=? AND path=?", new String[]{psw, playListBean.uri});
            }
            database.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(database != null) {
                try {
                    if(database.inTransaction()) database.endTransaction();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives callers the same encoding that updateJson expects in each pair's second value.
     */
    String toJson(VideoPlayListBean videoPlayListBean) {
        return buildJson(videoPlayListBean);
    }

    /**
     * Returns playlists ordered by id, or null when the query fails. The list includes the default
     * row created by onCreate.
     */
    ArrayList<PlayListManager.PlayListBean> loadPlayLists() {
        ArrayList<PlayListManager.PlayListBean> playListBeans = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("plist", plistColumns,
                    null, null, null, null, "id");
            if (cursor != null) {
                playListBeans = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) playListBeans.add(readPlayList(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return playListBeans;
    }

    /**
     * Returns null rather than an empty list when the query fails.
     */
    ArrayList<VideoPlayListBean> loadItems(int pid) {
        ArrayList<VideoPlayListBean> playListBeans = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("pdata", pdataColumns,
                    "pid=?", new String[] {String.valueOf(pid)}, null, null, null);
            if (cursor != null) {
                playListBeans = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) playListBeans.add(readVideoBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(playListBeans != null) {
            // Collections.sort is stable, so items with equal order keep the order the cursor
            // returned them in.
            Collections.sort(playListBeans, (fileInfo, t1) -> Integer.compare(fileInfo.order, t1.order));
        }
        return playListBeans;
    }

    /**
     * An id of -1 stores NULL so a new id is assigned. Any other id goes through REPLACE, which
     * rewrites the row with that id. Returns the row id, or -1 on failure. mtime is refreshed on
     * every save.
     */
    int savePlayList(@NonNull PlayListManager.PlayListBean playListBean) {
        dirty.set(true);
        ContentValues contentValues = new ContentValues();
        if (playListBean.id == -1)
            contentValues.putNull("id");
        else
            contentValues.put("id", playListBean.id);
        contentValues.put("name", playListBean.getName());
        putCover(playListBean, contentValues);
        contentValues.put("acount", playListBean.getUriCount());
        contentValues.put("vcount", playListBean.getFileCount());
        contentValues.put("mtime", System.currentTimeMillis());

        SQLiteDatabase sqLiteDatabase = null;
        int result = -1;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            result = (int) sqLiteDatabase.replace("plist", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each pair is (path, json). Paths not found in the playlist are skipped, and only the row
     * findPdataId returns is updated.
     */
    void updateJson(int pid, ArrayList<Pair<String, String>> pairArrayList) {
        dirty.set(true);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            for (Pair<String, String> pair: pairArrayList) {
                int id = findPdataId(database, pid, pair.first);
                if(id > 0) {
                    // The one ContentValues is reused across pairs, so it is cleared before each
                    // update.
                    contentValues.clear();
                    contentValues.put("json", pair.second);
                    database.update("pdata", contentValues, "id =? ", new String[]{String.valueOf(id)});
                }
            }
            database.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(database != null) {
                try {
                    if(database.inTransaction()) database.endTransaction();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each pair is (old path, new path). There is no pid filter, so ("/a/x.mp4", "/b/x.mp4")
     * rewrites that path in every playlist.
     */
    void updatePaths(List<Pair<String, String>>  pairs) {
        dirty.set(true);
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            ContentValues values = new ContentValues();
            for (Pair<String, String> pathPair: pairs) {
                values.put("path", pathPair.second);
                writableDatabase.update("pdata", values, "path =? ", new String[]{pathPair.first});
            }
            writableDatabase.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(writableDatabase != null) {
                try {
                    if(writableDatabase.inTransaction()) writableDatabase.endTransaction();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file name matches the getDatabasePath("plist.db") calls in PlayListBootstrap, which copy
     * this same file.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        private DbHelper(Context context) {
            super(context, "plist.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(" CREATE TABLE IF NOT EXISTS plist (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, cover VARCHAR, acount INTEGER, vcount INTEGER, mtime INTEGER, json VARCHAR)");
            db.execSQL(" CREATE TABLE IF NOT EXISTS pdata (id INTEGER PRIMARY KEY AUTOINCREMENT, path VARCHAR, pid INTEGER, mtype INTEGER, duration INTEGER, json VARCHAR)");

            // Inserts one default playlist with a null name and zero counts; on a fresh
            // AUTOINCREMENT table it gets id 1.
            ContentValues values = new ContentValues();
            values.putNull("id");
            values.putNull("name");
            values.put("acount", 0);
            values.put("vcount", 0);
            values.put("mtime", System.currentTimeMillis());
            db.insert("plist", null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
