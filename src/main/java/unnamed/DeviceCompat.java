package unnamed;

import android.os.Build;

/**
 * Differences between Android versions that the player and the storage code branch on.
 */
public class DeviceCompat {
    /**
     * Picture-in-picture exists from Android 8.0.
     */
    public static final boolean supportsPip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /**
     * The check that a granted USB tree belongs to the chosen volume compares the tree's volume id
     * with the volume's folder name. Volumes mounted under another name (not /storage/&lt;id&gt;)
     * can't pass it, so it is skipped for them.
     */
    public static boolean skipsOtgPathCheck() {
        for (String root : StorageUtils.getStoragePaths()) {
            if (!root.startsWith("/storage/")) {
                return true;
            }
        }
        return false;
    }
}
