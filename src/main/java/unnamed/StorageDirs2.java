/*
 * Lazily created single instance returning the app's base directory from StorageDirs.getDir and
 * two directories inside it. Each folder name comes from StringCipher.decrypt; the two child File
 * objects are only built here.
 */
package unnamed;

import android.content.Context;

import com.torsavia.xplayer.StringCipher;

import java.io.File;

public class StorageDirs2 {

    private static StorageDirs2 instance;

    private StorageDirs2() {
    }

    public static StorageDirs2 getInstance() {
        if (instance == null) {
            instance = new StorageDirs2();
        }
        return instance;
    }

    public File getBaseDir(Context context) {
        return StorageDirs.getDir(context, StringCipher.decrypt(""));
    }

    public String getFolderName() {
        return StringCipher.decrypt("");
    }

    public File getPlaylistDir(Context context) {
        File cacheDir = getBaseDir(context);
        return new File(cacheDir, StringCipher.decrypt(""));
    }

    public File getTempDir(Context context) {
        File cacheDir = getBaseDir(context);
        return new File(cacheDir, StringCipher.decrypt(""));
    }

}
