/*
 * Keeps an in-memory map from URL to a stored result string and turns that string into a numeric
 * category. classify checks marker substrings in a fixed priority order and falls back to a
 * keyword test. Entries are added with put, removed one at a time with remove, or all dropped with
 * clearCache. Everything is static, so all callers share one map for the life of the process.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

import java.util.HashMap;

public class UrlClassifier {

    public static final String markerPrimary = StringCipher.decrypt("");
    private static final String markerSecondary = StringCipher.decrypt("");
    public static final String markerTertiary = StringCipher.decrypt("");
    private static final String excludedToken = StringCipher.decrypt("");
    private static final String pathPrefix = StringCipher.decrypt("");
    private static final String[] keywords = {
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    private static HashMap<String, String> cache = new HashMap<>();

    public static void put(Context context, String url, String result) {
        // Empty URLs or results are never stored, so a stored value is never empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(result) && cache != null) {
            cache.put(url, result);
        }
    }

    public static boolean containsKeyword(Context context, String text) {
        boolean b = false;
        // Any exception is printed and the method returns false.
        try {
            String str = lookup(context, text);
            // If excludedToken is empty, the whole test is false.
            if (!TextUtils.isEmpty(str) &&
                    !TextUtils.isEmpty(excludedToken)) {
                // The excluded token alone gives true. Otherwise the first keyword that matches as
                // a prefix (after pathPrefix) or inside the two decrypted delimiters gives true.
                if (str.contains(excludedToken)) {
                    b = true;
                } else {
                    for (String keyword : keywords) {
                        if (str.startsWith(pathPrefix + keyword)
                                || str.contains(StringCipher.decrypt("") + keyword + StringCipher.decrypt(""))) {
                            b = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String lookup(Context context, String url) {
        // An empty URL gives "". An unknown URL gives null from HashMap.get, and callers handle
        // that through TextUtils.isEmpty.
        if (TextUtils.isEmpty(url)) return "";
        String result = "";
        if (cache != null) {
            result = cache.get(url);
        }
        return result;
    }

    /**
     * The order decides ties. No entry gives 3, primary gives 2, secondary gives 1, tertiary gives
     * 4, a keyword match gives 5, and anything else gives 3. For example, a value holding both the
     * primary and tertiary markers returns 2.
     */
    public static int classify(Context context, String url) {
        String config = lookup(context, url);
        if (TextUtils.isEmpty(config)) {
            return 3;
        }
        if (config.contains(markerPrimary)) {
            return 2;
        }
        if (config.contains(markerSecondary)) {
            return 1;
        }
        if (config.contains(markerTertiary)) {
            return 4;
        }
        // containsKeyword repeats the lookup on the same URL, so the keyword test reads the same
        // stored value.
        if (containsKeyword(context, url)) {
            return 5;
        }
        return 3;
    }

    public static boolean hasPrefix(String str) {
        boolean b = false;
        try {
            // Tests the given string itself, not the cached value.
            if (!TextUtils.isEmpty(str) && (str.startsWith(StringCipher.decrypt("")) || str.contains(StringCipher.decrypt("")))) {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static void clearCache(Context context) {
        if (cache != null)
            cache.clear();
    }

    public static void remove(Context context, String url) {
        // Empty URLs are ignored, which matches put never storing them.
        if (TextUtils.isEmpty(url)) return;
        if (cache != null)
            cache.remove(url);
    }
}
