package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Shared-storage folders the player saves into (screenshots go to Pictures/Screenshot).
 */
public class StoragePaths {

    public static File getPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}
