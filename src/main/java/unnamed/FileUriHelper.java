package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris for the app's files that other apps can read.
 */
public class FileUriHelper {

    /**
     * A content uri of the file through the app's FileProvider (authority "<package>.provider");
     * a file uri when the provider does not cover the path.
     */
    public static Uri getUriFromPath(Context context, String path) {
        File file = new File(path);
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Uri.fromFile(file);
        }
    }
}
