/*
 * Decides whether the device counts as being in China, Japan, Singapore or the United States. Each
 * check passes two inputs to a ZoeUtils helper: whether a remote-config locale text equals a
 * ciphered constant, and the SIM country code. Each answer is cached in its own static int field
 * of RemoteConfigCache as 0 for not yet decided, 1 for a match and -1 for no match. Each check is
 * therefore computed only while its field is 0, and the field's name has no bearing on this use.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.hosting.RemoteHostingConfig;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.widget.ZoeUtils;

import com.torsavia.xplayer.StringCipher;

public class RegionDetector {

    /**
     * Returns the upper-cased SIM country ISO code. The result is an empty string when there is no
     * manager, the code is empty, or the lookup throws.
     */
    private static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringCipher.decrypt(""));
            if (tm != null) {
                String code = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(code)) {
                    return code.toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Cached result: 0 = not yet determined, 1 = match, -1 = no match
    public static boolean isChina(Context context) {
        // Computed once and then served from the cached field until something resets it to 0.
        if (RemoteConfigCache.retryCount == 0) {
            RemoteConfigCache.retryCount = ZoeUtils.isChina(matchesChinaLocale(context), getSimCountry(context)) ? 1 : -1;
        }
        return RemoteConfigCache.retryCount == 1;
    }

    /**
     * An empty remote text is replaced by a ciphered default before the exact, case-sensitive
     * comparison. The Japan, Singapore and United States checks below follow the same pattern.
     */
    private static boolean matchesChinaLocale(Context context) {
        String hostLocale = RemoteHostingConfig.getInstance().getText(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(hostLocale)) {
            hostLocale = StringCipher.decrypt("");
        }
        return hostLocale.equals(StringCipher.decrypt(""));
    }

    public static boolean isJapan(Context context) {
        // Same caching scheme as the China check, using sessionCount.
        if (RemoteConfigCache.sessionCount == 0) {
            RemoteConfigCache.sessionCount = ZoeUtils.isJapan(matchesJapanLocale(context), getSimCountry(context)) ? 1 : -1;
        }
        return RemoteConfigCache.sessionCount == 1;
    }

    private static boolean matchesJapanLocale(Context context) {
        String hostLocale = RemoteHostingConfig.getInstance().getText(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(hostLocale)) {
            hostLocale = StringCipher.decrypt("");
        }
        return hostLocale.equals(StringCipher.decrypt(""));
    }

    public static boolean isSingapore(Context context) {
        // Same caching scheme as the China check, using launchCount.
        if (RemoteConfigCache.launchCount == 0) {
            RemoteConfigCache.launchCount = ZoeUtils.isSingapore(matchesSingaporeLocale(context), getSimCountry(context)) ? 1 : -1;
        }
        return RemoteConfigCache.launchCount == 1;
    }

    private static boolean matchesSingaporeLocale(Context context) {
        String hostLocale = RemoteHostingConfig.getInstance().getText(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(hostLocale)) {
            hostLocale = StringCipher.decrypt("");
        }
        return hostLocale.equals(StringCipher.decrypt(""));
    }

    public static boolean isUnitedStates(Context context) {
        // Same caching scheme as the China check, using failureCount.
        if (RemoteConfigCache.failureCount == 0) {
            RemoteConfigCache.failureCount = ZoeUtils.isUnitedStates(matchesUnitedStatesLocale(context), getSimCountry(context)) ? 1 : -1;
        }
        return RemoteConfigCache.failureCount == 1;
    }

    private static boolean matchesUnitedStatesLocale(Context context) {
        String hostLocale = RemoteHostingConfig.getInstance().getText(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(hostLocale)) {
            hostLocale = StringCipher.decrypt("");
        }
        return hostLocale.equals(StringCipher.decrypt(""));
    }
}
