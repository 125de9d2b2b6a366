package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the browser pages: URL parts and checks, the link on the clipboard, dp, colours,
 * favicons and the app cache.
 */
public class CurrentPageHelper {

    /** The host of the URL, "" when it has none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? "" : host;
    }

    public static String getHostPart(String url) {
        return getHost(url);
    }

    /** The host without a leading "www.". */
    public static String getDomainName(String url) {
        String host = getHost(url);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The first letter of the domain, upper case, for a placeholder icon. */
    public static String getFirstLetter(String url) {
        String domain = getDomainName(url);
        return domain.isEmpty() ? "" : domain.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** The title a page is credited with: its domain. */
    public static String getLinkTitle(String link) {
        return getDomainName(link);
    }

    /** The URL without scheme, "www." and trailing slash, as a user types it: www.a.com/ gives a.com. */
    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url.trim();
        int schemeEnd = result.indexOf("://");
        if (schemeEnd >= 0) {
            result = result.substring(schemeEnd + 3);
        }
        if (result.startsWith("www.")) {
            result = result.substring(4);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** The root of the URL's site (scheme and host), "" when the URL has no host. */
    public static String prefixKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        String scheme = TextUtils.isEmpty(uri.getScheme()) ? "http" : uri.getScheme();
        return scheme + "://" + uri.getHost() + "/";
    }

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isValidUrl(String text) {
        return isUrl(text);
    }

    /** A link taken from page source made usable: HTML-escaped ampersands and scheme-relative links. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim().replace("&amp;", "&");
        if (result.startsWith("//")) {
            result = "https:" + result;
        }
        return result;
    }

    /** The text on the clipboard, "" when there is none. */
    public static String getCopiedText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString().trim();
    }

    /** The link the user copied, offered as the current page in the suggestions. */
    public static String getCurrentUrl(Context context) {
        return getCopiedText(context);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** True when the colour's perceived brightness is below half. */
    public static boolean isDarkColor(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }

    /** color1 weighted by amount plus color2 weighted by 1 - amount, channel by channel. */
    public static int mixColors(int color1, int color2, float amount) {
        return ViewUtils.blendColors(1f - amount, color1, color2);
    }

    /** A favicon made square with a transparent margin of a quarter of its size. */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int padding = side / 4;
        Bitmap padded = Bitmap.createBitmap(side + padding * 2, side + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawBitmap(bitmap, padding + (side - bitmap.getWidth()) / 2f, padding + (side - bitmap.getHeight()) / 2f, null);
        return padded;
    }

    /** Deletes everything in the app's cache folder. */
    public static void clearAppCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
