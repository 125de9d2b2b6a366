package unnamed;

import android.os.Build;

/**
 * Device checks.
 */
public class DeviceUtils2 {

    /** Before Android 6 the storage permissions are granted at install, with nothing to ask. */
    public static boolean isStoragePermissionNotRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
