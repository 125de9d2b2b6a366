package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of download records that RecordDao reads and writes: one row per Record with its
 * links, time, file name, type, state, private flag and the JSON of its other fields.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "download_records.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS record ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "download_link TEXT, "
                + "father_link TEXT, "
                + "time INTEGER, "
                + "file_name TEXT, "
                + "file_type INTEGER, "
                + "download_state INTEGER, "
                + "is_private TEXT, "
                + "other TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
