package unnamed;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Ties storage volumes as paths (/storage/XXXX-XXXX) to their document-tree uris, whose
 * document id starts with the volume id ("XXXX-XXXX:folder").
 */
public class StorageVolumeUtils {

    /**
     * The volume id of a tree or document uri, e.g. "1A2B-3C4D"; null when it has none.
     */
    public static String getVolumeId(Uri uri) {
        String id;
        try {
            id = DocumentsContract.isTreeUri(uri) ? DocumentsContract.getTreeDocumentId(uri)
                    : DocumentsContract.getDocumentId(uri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(0, colon) : id;
    }

    /**
     * The root of the mounted volume that holds the path (the path itself when it is a root);
     * null when no known volume holds it.
     */
    public static String findVolumePath(String path) {
        if (path == null) {
            return null;
        }
        for (String root : StorageUtils.getStoragePaths()) {
            if (path.equals(root) || path.startsWith(root + File.separator)) {
                return root;
            }
        }
        return null;
    }
}
