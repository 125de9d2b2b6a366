/*
 * Keeps a music list in a private SQLite table and hands it back as MediaFileInfo objects.
 * getMusicList prefers the in-memory cachedMusic, filtered to entries whose file still exists, and
 * falls back to queryMusicFromDb when that copy is empty. saveMusicList replaces every row of
 * music_list inside one transaction. queryMusicFromDb reads the rows back with the same
 * column-to-field pairing, so a saved entry returns with its values in the same fields. Each
 * database call opens its own MusicDbHelper and closes it before returning.
 */
package com.torsavia.xplayer.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.torsavia.xplayer.application.AppContext;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;

import unnamed.FileTypeUtils;
import unnamed.MediaFileMapper;
import unnamed.MediaListHelper;
import unnamed.PreferenceUtils;

/*
 * 音乐管理唱片库
 * */
public class MusicLibrary {

    /**
     * In-memory list read by getCachedList; it starts empty, so getMusicList goes to the database
     * until entries are present.
     */
    private static ArrayList<MediaFileInfo> cachedMusic = new ArrayList<>();

    private static MusicLibrary instance = new MusicLibrary();

    private MusicLibrary() {
    }

    public static String albumArtUri(int albumId) {
        return "content://media/external/audio/media/" + albumId + "/albumart";
    }

    public static MusicLibrary getInstance() {
        return instance;
    }

    /*
     * 缓存的音乐列表
     * */
    public static ArrayList<MediaFileInfo> getCachedList() {
        if (cachedMusic == null) {
            return null;
        }

        // Returns a new list rather than cachedMusic itself, so callers can change it without
        // touching the cache; null entries and entries whose file is gone from disk are left out,
        // so the result may be shorter than the cache or empty.
        ArrayList<MediaFileInfo> copiedList = new ArrayList<>(cachedMusic.size());
        for (int i = 0; i < cachedMusic.size(); i++) {
            MediaFileInfo mediaFileInfo = cachedMusic.get(i);
            if (mediaFileInfo != null && new File(mediaFileInfo.getFilePath()).exists()) {
                copiedList.add(mediaFileInfo);
            }
        }

        return copiedList;
    }

    /*
     * 优先返回缓存的音乐列表，否则从数据库读取
     * */
    public ArrayList<MediaFileInfo> getMusicList() {
        // An empty filtered copy counts as a miss, so a cache whose files were all deleted still
        // leads to a database read, whose result is null when that read failed.
        ArrayList<MediaFileInfo> cachedList = getCachedList();
        if (cachedList != null && cachedList.size() > 0) {
            return cachedList;
        } else {
            return queryMusicFromDb();
        }
    }

    /**
     * Returns null if opening or reading the database throws; an empty list means no row passed
     * the filters.
     */
    @Nullable
    private ArrayList<MediaFileInfo> queryMusicFromDb() {
        MusicDbHelper dbHelper = null;
        Cursor cursor = null;
        // Both flags are read from app preferences on every call; hidden files are dropped only
        // when the first is false and system files only when the second is false, so with the
        // defaults hidden files are dropped and system files kept.
        boolean skipHiddenFiles = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("lH9wboin", false);
        boolean skipSystemFiles = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("ml5vN2yI", true);
        try {
            dbHelper = new MusicDbHelper(AppContext.getAppContext());
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Columns are looked up by name below, so this order only fixes the indexes noted
            // beside each name.
            String[] columns = new String[]{
                    "path",     //0
                    "name",     //1
                    "rate",     //2
                    "modified", //3
                    "album",    //4
                    "album_id", //5
                    "artist",    //6
                    "artist_id", //7
                    "duration",  //8
                    "size",      //9
                    "thumb_id"   //10
            };

            // No selection or order clause, so every row is read in the table's stored order.
            cursor = database.query("music_list", columns, null, null, null, null, null);
            ArrayList<MediaFileInfo> result = new ArrayList<>();
            int pathIndex = -1;
            int nameIndex = -1;
            int durationIndex = -1;
            int sizeIndex = -1;
            int artistIndex = -1;
            int albumIdIndex = -1;
            int albumIndex = -1;
            int modifiedIndex = -1;
            int rateIndex = -1;
            int thumbIdIndex = -1;
            // A row is skipped when its file no longer exists, when the hidden or system filter
            // matches, or when MediaListHelper.isPlayable rejects the partly filled entry.
            while (cursor != null && cursor.moveToNext()) {
                MediaFileInfo mediaFileInfo = new MediaFileInfo();
                // 获取路径
                pathIndex = cursor.getColumnIndex("path");
                String filePath = cursor.getString(pathIndex);
                if (!new File(filePath).exists()) {
                    continue;
                }
                // exclude hidden files
                if (!skipHiddenFiles) {
                    if (MediaFileMapper.isHidden(filePath)) {
                        continue;
                    }
                }

                // exclude system files
                if (!skipSystemFiles) {
                    if (MediaFileMapper.isSystemFile(filePath)) {
                        continue;
                    }
                }
                mediaFileInfo.setFilePath(filePath);

                // 获取名称
                nameIndex = cursor.getColumnIndex("name");
                String fileName = cursor.getString(nameIndex);
                mediaFileInfo.setFileName(fileName);

                // 获取媒体内容时长
                durationIndex = cursor.getColumnIndex("duration");
                long mediaDuration = cursor.getLong(durationIndex);
                mediaFileInfo.setDuration(mediaDuration);

                // 读取 modified 字段
                modifiedIndex = cursor.getColumnIndex("modified");
                // The modified column goes into the position field, the same field saveMusicList
                // writes back to modified.
                long recentlyWatchedPos = cursor.getLong(modifiedIndex);
                mediaFileInfo.setPosition(recentlyWatchedPos);

                // 读取 size 字段
                sizeIndex = cursor.getColumnIndex("size");
                // Likewise the size column carries dateAdded; isPlayable runs after path, name,
                // duration, position and dateAdded are set, before any music details are read.
                long dateAdded = cursor.getLong(sizeIndex);
                mediaFileInfo.dateAdded = dateAdded;
                if (!MediaListHelper.isPlayable(mediaFileInfo)) {
                    continue;
                }

                // The remaining columns fill ExMusicInfo with the pairing saveMusicList uses:
                // album to artist, album_id to bitrate, artist to title, artist_id to duration,
                // thumb_id to channelCount.
                ExMusicInfo musicInfo = new ExMusicInfo();

                // 音乐文件采样率
                rateIndex = cursor.getColumnIndex("rate");
                int sampleRate = cursor.getInt(rateIndex);
                musicInfo.setSampleRate(sampleRate);

                // 音乐文件专辑
                albumIndex = cursor.getColumnIndex("album");
                String album = cursor.getString(albumIndex);
                musicInfo.setArtist(album);

                // 专辑id
                albumIdIndex = cursor.getColumnIndex("album_id");
                int albumId = cursor.getInt(albumIdIndex);
                musicInfo.setBitrate(albumId);

                // 歌手
                artistIndex = cursor.getColumnIndex("artist");
                String artist = cursor.getString(artistIndex);
                musicInfo.setTitle(artist);

                // 音乐时长（存于 artist_id 列）
                artistIndex = cursor.getColumnIndex("artist_id");
                int artistId = cursor.getInt(artistIndex);
                musicInfo.setDuration(artistId);

                // 专辑封面
                thumbIdIndex = cursor.getColumnIndex("thumb_id");
                int thumbId = cursor.getInt(thumbIdIndex);
                musicInfo.setChannelCount(thumbId);

                mediaFileInfo.setMusicInfo(musicInfo);
                result.add(mediaFileInfo);
            }
            return result;
        } catch (Exception e) {
            // A failure on any row, such as a null path reaching new File, discards the rows
            // already collected and falls through to return null.
            e.printStackTrace();
        } finally {
            // Cursor and helper are closed on every exit, including the normal return of result.
            FileTypeUtils.close(cursor);
            FileTypeUtils.close(dbHelper);
        }
        return null;
    }

    public boolean saveMusicList(ArrayList<MediaFileInfo> mediaFileInfos) {
        // A null or empty list returns false without opening the database, so an empty save never
        // clears the table.
        if (mediaFileInfos == null || mediaFileInfos.size() == 0) {
            return false;
        }

        MusicDbHelper dbHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            dbHelper = new MusicDbHelper(AppContext.getAppContext());
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            // Clearing and inserting share one transaction, so if any step throws, endTransaction
            // runs without setTransactionSuccessful, the delete is rolled back and the old rows
            // remain.
            sqLiteDatabase.delete("music_list", null, null);

            ContentValues values = null;
            MediaFileInfo mediaFileInfo = null;
            for (int i = 0; i < mediaFileInfos.size(); i++) {
                // A null element or a null getMusicInfo() throws in this loop, which fails the
                // whole save and returns false.
                mediaFileInfo = mediaFileInfos.get(i);
                values = new ContentValues();

                String filePath = mediaFileInfo.getFilePath();
                values.put("path", filePath);
                String fileName = mediaFileInfo.getFileName();
                values.put("name", fileName);

                long duration = mediaFileInfo.getDuration();
                values.put("duration", duration);

                long dateAdded = mediaFileInfo.dateAdded;
                values.put("size", dateAdded);

                String title = mediaFileInfo.getMusicInfo().getTitle();
                values.put("artist", title);

                int duration1 = mediaFileInfo.getMusicInfo().getDuration();
                values.put("artist_id", duration1);

                String artist = mediaFileInfo.getMusicInfo().getArtist();
                values.put("album", artist);

                int bitrate = mediaFileInfo.getMusicInfo().getBitrate();
                values.put("album_id", bitrate);

                long position = mediaFileInfo.getPosition();
                values.put("modified", position);

                int sampleRate = mediaFileInfo.getMusicInfo().getSampleRate();
                values.put("rate", sampleRate);

                int channelCount = mediaFileInfo.getMusicInfo().getChannelCount();
                values.put("thumb_id", channelCount);

                sqLiteDatabase.insert("music_list", null, values);
            }

            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs after this return, ending the unsuccessful transaction
            // and closing the helper.
            return false;
        } finally {
            try {
                // inTransaction covers the case where getWritableDatabase or beginTransaction
                // threw before a transaction began.
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            FileTypeUtils.close(dbHelper);
        }
        return true;
    }

    /**
     * Implements Closeable so FileTypeUtils.close can take it alongside the Cursor;
     * SQLiteOpenHelper already supplies close().
     */
    private static class MusicDbHelper extends SQLiteOpenHelper implements Closeable {

        private MusicDbHelper(Context context) {
            // Database file music_storage at schema version 1; onUpgrade does nothing, so a
            // version bump would leave the existing table as it is.
            super(context, "music_storage", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id autoincrements and is never read; the other eleven columns carry the names used
            // by both the query and the save.
            String sql = "create table if not exists music_list (_id integer primary key autoincrement, " +
                    "path varchar, " +
                    "duration integer, " +
                    "size integer, " +
                    "artist varchar, " +
                    "artist_id integer, " +
                    "album_id integer, " +
                    "album varchar, " +
                    "name varchar, " +
                    "modified integer, " +
                    "rate integer," +
                    "thumb_id integer" +
                    ")";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
