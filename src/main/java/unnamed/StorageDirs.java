package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The download and save directories. Without a StorageConfig they are the app's own external
 * files directories, which need no storage permission.
 */
public class StorageDirs {

    private static StorageConfig config;

    public static void setConfig(StorageConfig storageConfig) {
        config = storageConfig;
    }

    /**
     * Creates both directories when they are missing.
     */
    public static void init(Context context) {
        ensure(getDownloadDir(context));
        ensure(getSaveDir(context));
    }

    public static File getDownloadDir(Context context) {
        if (config != null) {
            return ensure(config.getDownloadDir());
        }
        return ensure(appDir(context, Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getSaveDir(Context context) {
        if (config != null) {
            return ensure(config.getSaveDir());
        }
        return ensure(appDir(context, Environment.DIRECTORY_PICTURES));
    }

    /**
     * A directory of the app's own by name, e.g. for playlist backups and temporary files.
     */
    public static File getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return ensure(new File(base, name));
    }

    private static File appDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : new File(context.getFilesDir(), type);
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
