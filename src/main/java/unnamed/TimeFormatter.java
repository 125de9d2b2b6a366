package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.torsavia.xplayer.StringCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Duration and name formatting, plus the intents that leave the app: store pages, other apps,
 * shares and e-mails.
 */
public class TimeFormatter {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * The app's support address (a hidden string).
     */
    private static final String SUPPORT_EMAIL = StringCipher.decrypt("");

    /**
     * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000L;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    public static String format(long millis) {
        return formatDuration(millis);
    }

    /**
     * The file name of the path, or the fallback when there is no path.
     */
    public static String format(String path, String fallback) {
        return TextUtils.isEmpty(path) ? fallback : getFileName(path);
    }

    /**
     * The part after the last '/', or the whole string when it has none.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getName(String path) {
        return getFileName(path);
    }

    /**
     * The last segment of a storage volume's path, e.g. "1234-ABCD", or the fallback when it has
     * none.
     */
    public static String getStorageName(String path, String fallback) {
        String name = getFileName(path);
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    public static String toPathString(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        return path != null ? path : uri.toString();
    }

    public static String pathToUrl(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * True when the SIM or the network is Chinese, or, without either, the device locale is.
     */
    public static boolean isCnUser(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String sim = tm.getSimCountryIso();
            String network = tm.getNetworkCountryIso();
            if (!TextUtils.isEmpty(sim) || !TextUtils.isEmpty(network)) {
                return "cn".equalsIgnoreCase(sim) || "cn".equalsIgnoreCase(network);
            }
        }
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * The store page of packageName in the Play Store app, or in any handler of the web link
     * when that app is missing. referrer is appended to the query, e.g. "&referrer=...".
     */
    public static void openStorePage(Context context, String packageName, String referrer) {
        String query = "?id=" + packageName + (referrer == null ? "" : referrer);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details" + query));
        market.setPackage(PLAY_STORE_PACKAGE);
        if (!startActivity(context, market)) {
            startActivity(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details" + query)));
        }
    }

    public static void openMarket(Context context, String packageName, String referrer) {
        openStorePage(context, packageName, referrer);
    }

    /**
     * Opens a store link, in storePackage when one is given and installed.
     */
    public static void openStore(Context context, String link, String storePackage) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!TextUtils.isEmpty(storePackage)) {
            intent.setPackage(storePackage);
            if (startActivity(context, intent)) {
                return;
            }
            intent.setPackage(null);
        }
        startActivity(context, intent);
    }

    public static void openUrl(Activity activity, String url) {
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts the other app's launcher activity; false when it has none or it cannot start.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && startActivity(context, intent);
    }

    /**
     * Hands the local file to packageName as a view of the given type.
     */
    public static boolean openWithMime(String packageName, Context context, String path, String mime) {
        Uri uri = fileUri(context, path);
        if (uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return startActivity(context, intent);
    }

    /**
     * Shares the files through the system chooser; paths outside the file provider are skipped.
     */
    public static void shareFiles(Context context, Collection<String> filePaths, String mime) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (filePaths != null) {
            for (String path : filePaths) {
                Uri uri = fileUri(context, path);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * An e-mail to support with the feedback text, the error message the screen was opened with,
     * the device, and the picked screenshots attached.
     */
    public static void sendFeedbackEmail(Context context, String suggestion, String exMsg, String subject,
                                         List<Uri> attachments) {
        StringBuilder body = new StringBuilder();
        if (suggestion != null) {
            body.append(suggestion);
        }
        if (!TextUtils.isEmpty(exMsg)) {
            body.append("\n\n").append(exMsg);
        }
        body.append("\n\n").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE);
        Intent intent;
        if (attachments != null && !attachments.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(attachments));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
        }
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        startActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * An e-mail to support about a PIN that could not be recovered by mail: the saved address and
     * PIN go in the body, and failed tells a failed send from an address that did not match.
     */
    public static void sendPinEmail(Activity activity, String subject, String email, String pin, boolean failed) {
        String body = "Email: " + email + "\nPIN: " + pin + "\n" + (failed ? "send failed" : "email mismatch");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(activity, intent);
    }

    private static Uri fileUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
