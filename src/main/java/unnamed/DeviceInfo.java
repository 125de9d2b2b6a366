package unnamed;

import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * What the device's navigation looks like, for SystemUiController.
 */
public class DeviceInfo {

    /**
     * True on devices with hardware back and home keys: they show no navigation bar, so there is
     * none to hide.
     */
    public static boolean keepsNavigationBar() {
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    /**
     * The navigation flags (SYSTEM_UI_FLAG_HIDE_NAVIGATION, LOW_PROFILE) came with Ice Cream
     * Sandwich.
     */
    public static boolean allowsNavigationFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
