package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The browsing history in the "historyManager" SQLite database, newest visit first.
 */
public class TabStore extends SQLiteOpenHelper {
    private static final String TABLE = "history";
    @NonNull final Application application;

    public TabStore(@NonNull Application application) {
        super(application, "historyManager", null, 1);
        this.application = application;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** A visit: the URL's entry gets this title and the current time. */
    public synchronized void insert(@NonNull String url, @Nullable String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title == null ? "" : title);
        values.put("time", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE, values, "url=?", new String[]{url}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized void removeItem(@NonNull String url) {
        getWritableDatabase().delete(TABLE, "url=?", new String[]{url});
    }

    public synchronized void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    @NonNull
    public synchronized List<Bookmark> getAll() {
        List<Bookmark> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "title"},
                null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new Bookmark(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
