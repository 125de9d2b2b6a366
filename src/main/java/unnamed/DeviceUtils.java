package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Device checks.
 */
public class DeviceUtils {

    /** Before Android 6 the storage permissions are granted at install, with nothing to ask. */
    public static boolean isStoragePermissionNotRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** The Android release and API level, as logged with the device model. */
    public static String getDeviceInfo() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * A managed device or profile whose user may not install apps, or not from outside the store.
     */
    public static boolean isRestricted(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && (userManager.hasUserRestriction(UserManager.DISALLOW_INSTALL_APPS)
                || userManager.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES));
    }
}
