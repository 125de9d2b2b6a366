package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks in the "bookmarkManager" SQLite database.
 */
public class DefaultBookmarkManager extends SQLiteOpenHelper implements BookmarkManager {
    private static final String TABLE = "bookmark";

    public DefaultBookmarkManager(@NonNull Application application) {
        super(application, "bookmarkManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, title TEXT,"
                + " folder TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private boolean hasUrl(@NonNull String url) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "url=?", new String[]{url}) > 0;
    }

    private boolean insert(@NonNull Bookmark bookmark) {
        if (hasUrl(bookmark.getUrl())) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("url", bookmark.getUrl());
        values.put("title", bookmark.getTitle());
        values.put("folder", bookmark.getFolder());
        values.put("position", bookmark.getPosition());
        getWritableDatabase().insert(TABLE, null, values);
        return true;
    }

    @NonNull
    private List<Bookmark> query(@Nullable String selection, @Nullable String[] args) {
        List<Bookmark> bookmarks = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "title", "folder", "position"},
                selection, args, null, null, "position ASC, title COLLATE NOCASE ASC");
        try {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(0), cursor.getString(1));
                bookmark.setFolder(cursor.getString(2));
                bookmark.setPosition(cursor.getInt(3));
                bookmarks.add(bookmark);
            }
        } finally {
            cursor.close();
        }
        return bookmarks;
    }

    @NonNull
    @Override
    public ClearDataTask addBookmarks(@NonNull final List<Bookmark> bookmarks) {
        return ClearDataTask.create(new TaskOnSubscribe() {
            @Override
            public void subscribe(@NonNull TaskEmitter emitter) {
                for (Bookmark bookmark : bookmarks) {
                    insert(bookmark);
                }
                emitter.onComplete();
            }
        });
    }

    @NonNull
    @Override
    public RequestBuilder<Boolean> addBookmark(@NonNull final Bookmark bookmark) {
        return RequestBuilder.create(new ResourceConverter<Boolean>() {
            @Override
            public void convert(@NonNull ResourceHolder<Boolean> holder) {
                holder.setResult(insert(bookmark));
                holder.complete();
            }
        });
    }

    @NonNull
    @Override
    public RequestBuilder<Boolean> deleteBookmark(@NonNull final Bookmark bookmark) {
        return RequestBuilder.create(new ResourceConverter<Boolean>() {
            @Override
            public void convert(@NonNull ResourceHolder<Boolean> holder) {
                holder.setResult(getWritableDatabase().delete(TABLE, "url=?", new String[]{bookmark.getUrl()}) > 0);
                holder.complete();
            }
        });
    }

    @NonNull
    @Override
    public ClearDataTask deleteFolder(@NonNull final String folder) {
        return ClearDataTask.create(new TaskOnSubscribe() {
            @Override
            public void subscribe(@NonNull TaskEmitter emitter) {
                ContentValues values = new ContentValues();
                values.put("folder", "");
                getWritableDatabase().update(TABLE, values, "folder=?", new String[]{folder});
                emitter.onComplete();
            }
        });
    }

    @Override
    public long getBookmarkCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    @NonNull
    @Override
    public RequestBuilder<List<Bookmark>> getAllBookmarks() {
        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                holder.setResult(query(null, null));
                holder.complete();
            }
        });
    }

    @NonNull
    @Override
    public RequestBuilder<List<Bookmark>> searchBookmarks(@Nullable final String folder) {
        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                holder.setResult(query("folder=?", new String[]{folder == null ? "" : folder}));
                holder.complete();
            }
        });
    }

    @NonNull
    @Override
    public RequestBuilder<List<Bookmark>> getRootBookmarks() {
        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                List<Bookmark> folders = new ArrayList<>();
                Cursor cursor = getReadableDatabase().query(true, TABLE, new String[]{"folder"},
                        "folder<>''", null, null, null, "folder COLLATE NOCASE ASC", null);
                try {
                    while (cursor.moveToNext()) {
                        Bookmark folder = new Bookmark("folder://" + cursor.getString(0), cursor.getString(0));
                        folder.setIsFolder(true);
                        folders.add(folder);
                    }
                } finally {
                    cursor.close();
                }
                holder.setResult(folders);
                holder.complete();
            }
        });
    }

    @NonNull
    @Override
    public RequestBuilder<Boolean> isBookmark(@NonNull final String url) {
        return RequestBuilder.create(new ResourceConverter<Boolean>() {
            @Override
            public void convert(@NonNull ResourceHolder<Boolean> holder) {
                holder.setResult(hasUrl(url));
                holder.complete();
            }
        });
    }
}
