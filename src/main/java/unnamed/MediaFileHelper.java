package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Files the app writes to the shared storage (e.g. the compressed feedback screenshots).
 */
public class MediaFileHelper {

    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * A new file name in ".cache/Feedback" of the shared storage, ending in suffix; the folder is
     * created.
     */
    public static File getCacheFile(String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".cache/Feedback");
        dir.mkdirs();
        return new File(dir, "feedback_" + System.currentTimeMillis() + "_" + counter.incrementAndGet()
                + (suffix == null ? "" : suffix));
    }

    /**
     * A media store entry (Android 10+) for the file's name in relativeDir under Pictures, to
     * write through when the path itself can't be written; null when the store refuses it.
     */
    public static Uri createUriFromFilePath(Context context, String path, String mimeType, String relativeDir) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + relativeDir);
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
