package com.torsavia.xplayer.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileTypeUtils;

/**
 * The play history: one record per played path with its resume position, duration, last play
 * time and the per-file player settings (ExInfo). It is a SQLite table; migrate() moves the
 * records of the older history database into it.
 */
public class RecentMediaStorage {
    /**
     * Record flag set by the background player for an item of a saved play list or the music
     * library; ExInfo.listSource then names that list.
     */
    public static final int FLAG_FROM_DATABASE = 256;

    static final String DB_NAME = "recent_media.db";
    static final String TABLE = "recent";
    /**
     * The history database of earlier versions: table "history" (path, position, duration, time).
     */
    static final String LEGACY_DB_NAME = "history.db";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;

    public RecentMediaStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The one thread on which history reads and writes run away from the main thread.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Entries the background player stored for a play list or library item, replayed through
     * that list.
     */
    public static boolean isFromDatabase(DBBean bean) {
        return (bean.flags & FLAG_FROM_DATABASE) != 0;
    }

    public static boolean isAudio(DBBean bean) {
        if (isFromDatabase(bean)) {
            return true;
        }
        String mime = FileTypeUtils.getMimeType(bean.path);
        return mime != null && mime.startsWith("audio/");
    }

    /**
     * Sets the last play time of a path, adding a record when it has none.
     */
    public void updatePlayTime(int type, String path, long time) {
        if (path == null) {
            return;
        }
        Helper helper = new Helper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("time", time);
            if (db.update(TABLE, values, "path=?", new String[]{path}) == 0) {
                values.put("path", path);
                db.insert(TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    /**
     * Stores the resume position, duration, flags and settings of a path. A new record gets the
     * current time as its play time.
     */
    public void saveRecord(int type, String path, long position, long duration, int flags, ExInfo exInfo) {
        if (path == null) {
            return;
        }
        Helper helper = new Helper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("position", position);
            values.put("duration", duration);
            values.put("flags", flags);
            values.put("extra", exInfo == null ? null : exInfo.toJson());
            if (db.update(TABLE, values, "path=?", new String[]{path}) == 0) {
                values.put("path", path);
                values.put("time", System.currentTimeMillis());
                db.insert(TABLE, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    /**
     * The record of a path, or null.
     */
    public DBBean findByPath(String path) {
        if (path == null) {
            return null;
        }
        ArrayList<DBBean> list = read("path=?", new String[]{path}, null, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Up to limit records, the most recently played first, that the filter lets through (all of
     * them when it is null).
     */
    public ArrayList<DBBean> query(RecentMediaFilter filter, int limit) {
        return read(null, null, "time DESC", filter, limit);
    }

    public void delete(long id) {
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    public void clear() {
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    /**
     * Moves the records of renamed or moved files (first = old path, second = new path). A record
     * already kept for the new path is replaced.
     */
    public void renamePaths(List<Pair<String, String>> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        Helper helper = new Helper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (Pair<String, String> pair : pairs) {
                    if (pair.first == null || pair.second == null || pair.first.equals(pair.second)) {
                        continue;
                    }
                    if (hasPath(db, pair.first)) {
                        ContentValues values = new ContentValues();
                        values.put("path", pair.second);
                        db.delete(TABLE, "path=?", new String[]{pair.second});
                        db.update(TABLE, values, "path=?", new String[]{pair.first});
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    /**
     * Copies the records of the older history database that the current table lacks, then
     * deletes that database. True when there was none or all its records were moved.
     */
    public boolean migrate() {
        File legacy = context.getDatabasePath(LEGACY_DB_NAME);
        if (!legacy.exists()) {
            return true;
        }
        Helper helper = new Helper(context);
        SQLiteDatabase old = null;
        Cursor cursor = null;
        try {
            old = SQLiteDatabase.openDatabase(legacy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = old.query("history", new String[]{"path", "position", "duration", "time"},
                    null, null, null, null, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path) || hasPath(db, path)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("path", path);
                    values.put("position", cursor.getLong(1));
                    values.put("duration", cursor.getLong(2));
                    values.put("time", cursor.getLong(3));
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (old != null) {
                old.close();
            }
            helper.close();
        }
        return context.deleteDatabase(LEGACY_DB_NAME);
    }

    private ArrayList<DBBean> read(String selection, String[] args, String orderBy,
                                   RecentMediaFilter filter, int limit) {
        ArrayList<DBBean> result = new ArrayList<>();
        Helper helper = new Helper(context);
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(TABLE,
                    new String[]{"_id", "type", "path", "position", "duration", "flags", "time", "extra"},
                    selection, args, null, null, orderBy);
            while (cursor.moveToNext() && result.size() < limit) {
                DBBean bean = new DBBean();
                bean.id = cursor.getLong(0);
                bean.type = cursor.getInt(1);
                bean.path = cursor.getString(2);
                bean.position = cursor.getLong(3);
                bean.duration = cursor.getLong(4);
                bean.flags = cursor.getInt(5);
                bean.time = cursor.getLong(6);
                bean.extraInfo = ExInfo.fromJson(cursor.getString(7));
                bean.audioTrackIndex = bean.extraInfo == null ? -1 : bean.extraInfo.audioTrack;
                if (filter == null || filter.isDisplayable(bean)) {
                    result.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return result;
    }

    private static boolean hasPath(SQLiteDatabase db, String path) {
        try (Cursor c = db.query(TABLE, new String[]{"_id"}, "path=?", new String[]{path}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " path TEXT NOT NULL UNIQUE, type INTEGER DEFAULT 0, position INTEGER DEFAULT 0,"
                    + " duration INTEGER DEFAULT 0, flags INTEGER DEFAULT 0, time INTEGER DEFAULT 0,"
                    + " extra TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * One history record. It travels to the player as the "dbBean" extra.
     */
    public static class DBBean implements Parcelable {
        public long id;
        public int type;
        public String path;
        /**
         * File name shown in the history list; set by the list, not stored.
         */
        public String name;
        public long position;
        public long duration;
        public int flags;
        /**
         * Last play time.
         */
        public long time;
        public int audioTrackIndex = -1;
        public ExInfo extraInfo;

        public DBBean() {
        }

        protected DBBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            path = in.readString();
            name = in.readString();
            position = in.readLong();
            duration = in.readLong();
            flags = in.readInt();
            time = in.readLong();
            audioTrackIndex = in.readInt();
            extraInfo = in.readParcelable(ExInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeString(path);
            dest.writeString(name);
            dest.writeLong(position);
            dest.writeLong(duration);
            dest.writeInt(this.flags);
            dest.writeLong(time);
            dest.writeInt(audioTrackIndex);
            dest.writeParcelable(extraInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DBBean> CREATOR = new Creator<DBBean>() {
            @Override
            public DBBean createFromParcel(Parcel in) {
                return new DBBean(in);
            }

            @Override
            public DBBean[] newArray(int size) {
                return new DBBean[size];
            }
        };
    }

    /**
     * Per-file player settings kept with a record: audio and subtitle choices, delays, decoder,
     * mirroring and rotation, plus where the item was played from.
     */
    public static class ExInfo implements Parcelable {
        /**
         * The list the background player played the item from: a saved play list's id, or a
         * negative library list (-3 folder, -4 artist, -5 album); -1 for none.
         */
        public int listSource = -1;
        /**
         * The play list entry's own position field, kept as the background player hands it over.
         */
        public long position = -1;
        public int albumId;
        public int height;
        public int audioTrack = -1;
        /**
         * -1 follows the global decoder setting, 1 is the software decoder.
         */
        public int decoder = -1;
        public int mode;
        public int rotation;
        public boolean mirrored;
        public float audioDelay;
        public float assFontScale = 1.0f;
        public boolean autoSubtitle = true;
        public String subtitlePath;
        public int subtitleIndex;
        /**
         * -1 the external subtitle, 0 and above an embedded track, -2 none chosen.
         */
        public int subtitleTrack = -2;
        public int subtitleTrackIndex = -1;
        public boolean subtitleEnabled;
        public long subtitleDelay;
        public float subtitlePosition = -1.0f;
        public int subtitleTextSize = -1;
        public int subtitleColor;

        public ExInfo() {
        }

        protected ExInfo(Parcel in) {
            this(fromJsonObject(in.readString()));
        }

        private ExInfo(JSONObject o) {
            if (o == null) {
                return;
            }
            position = o.optLong("position", position);
            listSource = o.optInt("listSource", listSource);
            albumId = o.optInt("albumId", albumId);
            height = o.optInt("height", height);
            audioTrack = o.optInt("audioTrack", audioTrack);
            decoder = o.optInt("decoder", decoder);
            mode = o.optInt("mode", mode);
            rotation = o.optInt("rotation", rotation);
            mirrored = o.optBoolean("mirrored", mirrored);
            audioDelay = (float) o.optDouble("audioDelay", audioDelay);
            assFontScale = (float) o.optDouble("assFontScale", assFontScale);
            autoSubtitle = o.optBoolean("autoSubtitle", autoSubtitle);
            subtitlePath = o.isNull("subtitlePath") ? null : o.optString("subtitlePath");
            subtitleIndex = o.optInt("subtitleIndex", subtitleIndex);
            subtitleTrack = o.optInt("subtitleTrack", subtitleTrack);
            subtitleTrackIndex = o.optInt("subtitleTrackIndex", subtitleTrackIndex);
            subtitleEnabled = o.optBoolean("subtitleEnabled", subtitleEnabled);
            subtitleDelay = o.optLong("subtitleDelay", subtitleDelay);
            subtitlePosition = (float) o.optDouble("subtitlePosition", subtitlePosition);
            subtitleTextSize = o.optInt("subtitleTextSize", subtitleTextSize);
            subtitleColor = o.optInt("subtitleColor", subtitleColor);
        }

        static ExInfo fromJson(String json) {
            JSONObject o = fromJsonObject(json);
            return o == null ? null : new ExInfo(o);
        }

        private static JSONObject fromJsonObject(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                return null;
            }
        }

        String toJson() {
            try {
                JSONObject o = new JSONObject();
                o.put("position", position);
                o.put("listSource", listSource);
                o.put("albumId", albumId);
                o.put("height", height);
                o.put("audioTrack", audioTrack);
                o.put("decoder", decoder);
                o.put("mode", mode);
                o.put("rotation", rotation);
                o.put("mirrored", mirrored);
                o.put("audioDelay", (double) audioDelay);
                o.put("assFontScale", (double) assFontScale);
                o.put("autoSubtitle", autoSubtitle);
                o.put("subtitlePath", subtitlePath == null ? JSONObject.NULL : subtitlePath);
                o.put("subtitleIndex", subtitleIndex);
                o.put("subtitleTrack", subtitleTrack);
                o.put("subtitleTrackIndex", subtitleTrackIndex);
                o.put("subtitleEnabled", subtitleEnabled);
                o.put("subtitleDelay", subtitleDelay);
                o.put("subtitlePosition", (double) subtitlePosition);
                o.put("subtitleTextSize", subtitleTextSize);
                o.put("subtitleColor", subtitleColor);
                return o.toString();
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(toJson());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExInfo> CREATOR = new Creator<ExInfo>() {
            @Override
            public ExInfo createFromParcel(Parcel in) {
                return new ExInfo(in);
            }

            @Override
            public ExInfo[] newArray(int size) {
                return new ExInfo[size];
            }
        };
    }
}
