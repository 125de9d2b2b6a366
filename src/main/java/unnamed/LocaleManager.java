/*
 * Switches the app's resource locale from an index and saves that index in PlayerSettings.
 * applyLocale maps indexes 0 to 26 to a Locale, built either from a Locale constant or from
 * strings returned by StringDecryptor, and falls back to the device default for any other index.
 * It then writes the locale into the context's resource configuration and persists the index. A
 * callback registered through setOverrideCallback takes precedence over all of this: while it is
 * set, applyLocale only hands it the context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.torsavia.xplayer.StringDecryptor;

import java.util.Locale;

public class LocaleManager {
    /**
     * Static, so one registration affects every later applyLocale call until it is replaced or set
     * to null.
     */
    private static ContextAction overrideCallback;

    /**
     * Filled once, when the class loads, from StringDecryptor results; the array is public and
     * mutable.
     */
    public static String[] localeTags = new String[]{
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("")
    };

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
    }

    public LocaleManager() {
    }

    /**
     * Returns null when the override callback ran; otherwise it returns the chosen locale, even if
     * applying it failed.
     */
    public static Locale applyLocale(Context context, int trackIndex) {
        // The override short-circuits everything: no locale is chosen, the configuration is left
        // untouched and the index is not saved.
        if (overrideCallback != null) {
            overrideCallback.show(context);
            return null;
        }
        Locale locale = null;
        // Some cases use language-only constants such as ENGLISH and FRENCH, while GERMANY, ITALY,
        // KOREA, TAIWAN and SIMPLIFIED_CHINESE also carry a country.
        switch (trackIndex) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.GERMANY;
                break;
            case 2:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 3:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 4:
                locale = Locale.FRENCH;
                break;
            case 5:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 6:
                locale = Locale.ITALY;
                break;
            case 7:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 8:
                locale = Locale.KOREA;
                break;
            case 9:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 10:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 11:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 12:
                // The two-argument constructor takes a language first and then a country.
                locale = new Locale(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                break;
            case 13:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 14:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 15:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 16:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 17:
                locale = Locale.TAIWAN;
                break;
            case 18:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 19:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 20:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 21:
                locale = new Locale(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                break;
            case 22:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 23:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 24:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 25:
                locale = new Locale(StringDecryptor.decrypt(""));
                break;
            case 26:
                locale = new Locale(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                break;

            // Negative or larger indexes use the device default locale, yet the raw index is still
            // saved below; for example, 30 applies Locale.getDefault() and persists 30.
            default:
                locale = Locale.getDefault();
                break;
        }
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // The Configuration returned by getConfiguration is changed in place and then pushed
            // back through updateConfiguration.
            configuration.locale = locale;

            context.getResources().updateConfiguration(configuration, null);

            // The index is set before persist so that persist writes the new value; both steps run
            // only if updating the configuration did not throw.
            PlayerSettings.getInstance(context).setTrackIndex(trackIndex);
            PlayerSettings.getInstance(context).persist(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    /**
     * Passing null restores normal locale switching.
     */
    public static void setOverrideCallback(ContextAction overrideCallback) {
        LocaleManager.overrideCallback = overrideCallback;
    }
}
