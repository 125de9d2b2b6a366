/*
 * Reads and writes download records in a SQLite database through DatabaseHelper, and hands out one
 * shared instance from getInstance. Each public method opens its own helper and database, runs one
 * query, insert, update or delete, and then closes the helper, the database and any cursor in a
 * finally block, so no connection is kept between calls. Methods that return records build each
 * one from a cursor row through readRecord. Failures are caught inside each method and become a
 * default result: false, 0, null, or an empty or partial list. Most methods also pass the
 * exception to CrashReporter or ErrorReporter.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.supprot.design.widgit.vo.Record;

import com.torsavia.xplayer.StringCipher;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class RecordDao {

    /**
     * Created on first use. It holds no other state, since every method builds its own
     * DatabaseHelper and closes it before returning.
     */
    private static RecordDao instance = null;

    /**
     * Synchronized so that concurrent first calls cannot each create a separate instance; every
     * later call returns the same object.
     */
    static synchronized public RecordDao getInstance() {
        if (instance == null) {
            instance = new RecordDao();
        }
        return instance;
    }

    /**
     * Maps the cursor's current row to a new Record, so the cursor must already be positioned on a
     * row. Columns are looked up by name, so the column order of the query does not matter.
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, and the
     * caller's catch then turns that into its default result.
     */
    private Record readRecord(Cursor cursor) {
        Record video = new Record();
        // The id read here is the value that deleteRecord, getById and the update methods append
        // to their where clauses to address the row.
        video.setId(cursor.getLong(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setDownloadLink(cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setFatherLink(cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setFileType(cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setDownloadState(cursor.getInt(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setIsPrivate(cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        video.setOther(cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt(""))));
        return video;
    }

    /**
     * Returns true when the delete removed at least one row. An id that matches nothing, or any
     * exception, gives false.
     */
    public boolean deleteRecord(Context context, long id) {
        boolean result = false;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            int deletedCount = db.delete(StringCipher.decrypt(""), StringCipher.decrypt("") + id, null);
            result = deletedCount != 0;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Looks a record up in two stages. First it runs a query built around url and keeps that
     * query's first row. If nothing comes back, it scans every row of a second query and returns
     * the first row whose link column UrlMatcher reports as matching url. The elapsed time is
     * logged after the finally block, so it is logged even when the result is null or an exception
     * was caught.
     */
    public Record findRecord(Context context, String url) {
        long t = System.currentTimeMillis();

        Record video = null;
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt("") + url + StringCipher.decrypt(""), null);
            if (cursor != null && cursor.moveToNext()) {
                video = readRecord(cursor);
            }
            // Reached both when the first query returned no rows and when it returned a null
            // cursor.
            if (video == null) {
                // No exact match: scan all records for a matching link
                if (cursor != null) {
                    // The first cursor is closed before the variable is reused, because the
                    // finally block only sees the cursor assigned last.
                    cursor.close();
                }
                cursor = db.rawQuery(StringCipher.decrypt(""), null);
                if (cursor != null) {
                    // A linear scan, so its cost grows with the number of rows. The loop stops at
                    // the first match, which means row order decides which record wins when
                    // several links match the same url.
                    while (cursor.moveToNext()) {
                        String link = cursor.getString(cursor.getColumnIndexOrThrow(StringCipher.decrypt("")));
                        if (UrlMatcher.getInstance().matches(context, url, link)) {
                            video = readRecord(cursor);
                            Logger.d(StringCipher.decrypt("") + url);
                            Logger.d(StringCipher.decrypt("") + link);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Logs the duration in milliseconds, measured from the start of the call.
        Logger.d(StringCipher.decrypt("") + (System.currentTimeMillis() - t));
        return video;
    }

    /**
     * Returns true as soon as the query built around fatherLink yields any row; the row itself is
     * never read. A failure also gives false, so false does not prove that no such record exists.
     */
    public boolean hasRecord(Context context, String fatherLink) {
        boolean result = false;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt("") + fatherLink + StringCipher.decrypt(""), null);
            if (cursor != null && cursor.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Appends pageSize and then page * pageSize to the query. For example, pageSize 20 with page 2
     * appends 20 and then 40, which makes page zero-based. The product uses int arithmetic, so
     * very large arguments wrap around.
     */
    public ArrayList<Record> getPage(Context context, int pageSize, int page) {
        ArrayList<Record> result = new ArrayList<>();

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt("") + pageSize + StringCipher.decrypt("") + page * pageSize, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Record video = readRecord(cursor);
                    result.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads every row the query returns into memory at once. As with getPage, a failure partway
     * through returns the records read so far.
     */
    public ArrayList<Record> getAll(Context context) {
        ArrayList<Record> result = new ArrayList<>();

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt(""), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Record video = readRecord(cursor);
                    result.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads column 0 of the first row as an int. An empty result and a failure both give 0, so 0
     * cannot be told apart from an empty table.
     */
    public int getCount(Context context) {
        int result = 0;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt(""), null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first row of the query built around fatherLink, or null. No second matching
     * stage runs here, and exceptions are only printed, not reported to CrashReporter.
     */
    public Record findByFatherLink(Context context, String fatherLink) {
        Record video = null;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt("") + fatherLink + StringCipher.decrypt(""), null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    video = readRecord(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return video;
    }

    /**
     * Returns the first row of the query built around url, or null. There is no UrlMatcher
     * fallback as in findRecord, and exceptions are only printed.
     */
    public Record findByUrl(Context context, String url) {
        Record video = null;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt("") + url + StringCipher.decrypt(""), null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    video = readRecord(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return video;
    }

    /**
     * Returns the first row of the query formed by appending id, or null when no row matches or an
     * exception is caught.
     */
    public Record getById(Context context, long id) {
        Record video = null;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(StringCipher.decrypt("") + id, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    video = readRecord(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return video;
    }

    /**
     * Before writing, sets the record's thread number from RemoteConfigCache.getPatternScore for
     * its father link. That value stays on the object only: it is not among the seven values put
     * into the row, and neither is the is-private value.
     */
    public long insert(Context context, Record video) {
        video.setThreadNum(RemoteConfigCache.getPatternScore(context, video.getFatherLink()));
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        long result = 0;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(StringCipher.decrypt(""), video.getDownloadLink());
            content.put(StringCipher.decrypt(""), video.getFatherLink());
            content.put(StringCipher.decrypt(""), video.getTime());
            content.put(StringCipher.decrypt(""), video.getFileName());
            content.put(StringCipher.decrypt(""), video.getFileType());
            content.put(StringCipher.decrypt(""), video.getDownloadState());
            content.put(StringCipher.decrypt(""), video.getOther());
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. Either
            // value is copied into the record, so a failed insert leaves the id at -1 and returns
            // -1. An exception before this line leaves the id unchanged and returns 0.
            result = db.insert(StringCipher.decrypt(""), null, content);
            video.setId(result);
            // Increments the stored last-update value by one rather than storing a clock time. It
            // runs after every insert call that returns, including one that returned -1.
            PlayerSettings.getInstance(context).setLastUpdateTime(PlayerSettings.getInstance(context).getLastUpdateTime() + 1L);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Writes link, together with the record's current other value, into the row whose id matches
     * the record's id. The Record object is not changed, so a caller holding it still sees the old
     * download link. Returns true when at least one row changed. Failures go to ErrorReporter
     * along with the context.
     */
    public boolean updateDownloadLink(Context context, Record video, String link) {
        long result = 0;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(StringCipher.decrypt(""), link);
            content.put(StringCipher.decrypt(""), video.getOther());
            result = db.update(StringCipher.decrypt(""), content, StringCipher.decrypt("") + video.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportError(context, e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result != 0;
    }

    /**
     * Matches rows by download link instead of by id, so every row sharing that link gets the new
     * state and the current time in milliseconds. Returns true when any row changed.
     */
    public boolean updateStateByLink(Context context, String downloadLink, int state) {
        long result = 0;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(StringCipher.decrypt(""), state);
            content.put(StringCipher.decrypt(""), System.currentTimeMillis());
            result = db.update(StringCipher.decrypt(""), content, StringCipher.decrypt("") + downloadLink + StringCipher.decrypt(""), null);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().reportError(context, e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result != 0;
    }

    /**
     * Writes only the record's file name into the row matched by its id. Returns true if a row
     * changed; exceptions are only printed.
     */
    public boolean updateFileName(Context context, Record video) {
        long result = 0;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(StringCipher.decrypt(""), video.getFileName());
            result = db.update(StringCipher.decrypt(""), content, StringCipher.decrypt("") + video.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result != 0;
    }

    /**
     * Writes the file name and the other value in a single update, so both change together or
     * neither does. Exceptions are only printed and give false.
     */
    public boolean updateFileNameAndOther(Context context, Record video) {
        long result = 0;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(StringCipher.decrypt(""), video.getFileName());
            content.put(StringCipher.decrypt(""), video.getOther());
            result = db.update(StringCipher.decrypt(""), content, StringCipher.decrypt("") + video.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result != 0;
    }

    /**
     * Writes only the other value into the row matched by the record's id. A record whose id
     * matches no row gives false, just as a failure does.
     */
    public boolean updateOther(Context context, Record video) {
        long result = 0;

        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put(StringCipher.decrypt(""), video.getOther());
            result = db.update(StringCipher.decrypt(""), content, StringCipher.decrypt("") + video.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return result != 0;
    }

}
