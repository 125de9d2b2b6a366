package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks a new user starts with.
 */
public final class DefaultBookmarks {

    @NonNull
    public static List<Bookmark> create(@NonNull Context context) {
        List<Bookmark> bookmarks = new ArrayList<>();
        bookmarks.add(new Bookmark("https://www.google.com/", "Google"));
        bookmarks.add(new Bookmark("https://www.wikipedia.org/", "Wikipedia"));
        bookmarks.add(new Bookmark("https://www.youtube.com/", "YouTube"));
        for (int i = 0; i < bookmarks.size(); i++) {
            bookmarks.get(i).setPosition(i);
        }
        return bookmarks;
    }
}
