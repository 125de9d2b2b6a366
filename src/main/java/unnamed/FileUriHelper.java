package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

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

    private static SharedPreferences accessPrefs(Context context) {
        return context.getSharedPreferences("sd_access", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the document-tree uri the user granted for the SD card (SdCardAccessDialog).
     */
    public static void setRootUri(Context context, Uri treeUri) {
        accessPrefs(context).edit().putString("root_uri", treeUri.toString()).apply();
    }

    /**
     * Deletes the file for FileDeleter: directly, or else through the granted SD-card tree when
     * the file lies on that volume. False when neither way deletes it.
     */
    public static boolean hasUriAccess(Context context, File file) {
        if (file.delete()) {
            return true;
        }
        String root = accessPrefs(context).getString("root_uri", null);
        String volume = StorageVolumeUtils.findVolumePath(file.getPath());
        if (root == null || volume == null || file.getPath().equals(volume)) {
            return false;
        }
        Uri treeUri = Uri.parse(root);
        if (!new File(volume).getName().equals(StorageVolumeUtils.getVolumeId(treeUri))) {
            return false;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        for (String name : file.getPath().substring(volume.length() + 1).split("/")) {
            document = document == null ? null : document.findFile(name);
        }
        return document != null && document.delete();
    }
}
