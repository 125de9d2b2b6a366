package unnamed;

import android.os.Environment;

import com.torsavia.xplayer.StringCipher;

import java.io.File;

/**
 * Where an app that embeds the downloader keeps its files on shared storage: its folder in the
 * public Download directory for downloads, and in the public Pictures directory for saved
 * statuses. Handed to StorageDirs.setConfig at start-up.
 */
public class StorageConfig {

    public final String folderName;

    public StorageConfig(String folderName) {
        this.folderName = folderName;
    }

    /**
     * The player's folder name is one of the app's hidden strings.
     */
    public static StorageConfig create() {
        return new StorageConfig(StringCipher.decrypt(""));
    }

    public File getDownloadDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
    }

    public File getSaveDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
    }
}
