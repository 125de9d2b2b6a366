package androidx.appcompat.widget;

import java.util.Locale;

/**
 * Which country the user is in (RegionDetector): the SIM's country, and, when the hosting config
 * lets the device locale count too (useLocale), the locale's country.
 */
public class ZoeUtils {

    public static boolean isChina(boolean useLocale, String simCountry) {
        return isCountry("CN", useLocale, simCountry);
    }

    public static boolean isJapan(boolean useLocale, String simCountry) {
        return isCountry("JP", useLocale, simCountry);
    }

    public static boolean isSingapore(boolean useLocale, String simCountry) {
        return isCountry("SG", useLocale, simCountry);
    }

    public static boolean isUnitedStates(boolean useLocale, String simCountry) {
        return isCountry("US", useLocale, simCountry);
    }

    private static boolean isCountry(String code, boolean useLocale, String simCountry) {
        return code.equalsIgnoreCase(simCountry)
                || (useLocale && code.equalsIgnoreCase(Locale.getDefault().getCountry()));
    }
}
