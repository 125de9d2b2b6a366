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

    /** The Android release and API level, as logged with the device model. */
    public static String getDeviceInfo() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
