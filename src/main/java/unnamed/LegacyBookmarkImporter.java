package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bookmarks an older version kept in the file bookmarks.dat (one JSON object a line:
 * url, title, folder, order), then deletes the file so they are imported once. A line that is no
 * such object is skipped; a file that can't be read to its end stays.
 */
public final class LegacyBookmarkImporter {

    @NonNull
    public static List<Bookmark> readBookmarks(@NonNull Context context) {
        List<Bookmark> bookmarks = new ArrayList<>();
        File file = new File(context.getFilesDir(), "bookmarks.dat");
        if (!file.exists()) {
            return bookmarks;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    JSONObject object = new JSONObject(line);
                    Bookmark bookmark = new Bookmark(object.getString("url"), object.optString("title"));
                    bookmark.setFolder(object.optString("folder"));
                    bookmark.setPosition(object.optInt("order"));
                    bookmarks.add(bookmark);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Kept for the next start, which reads it again; stored URLs are not added twice.
            return bookmarks;
        }
        file.delete();
        return bookmarks;
    }
}
