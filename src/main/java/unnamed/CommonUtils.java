package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helpers shared by the browser, the downloader and the status saver: files and the media
 * store, installed apps, the system version, keyboard, screen and formatting.
 */
public class CommonUtils {

    /** Bucket bounds of formatSizeRange, in MB (as Formatter counts them, 1000 * 1000 bytes). */
    private static final long[] SIZE_BOUNDS_MB = {1, 5, 10, 50, 100, 500, 1000};

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Copies src to dst (parent folders made) and adds the copy to the media store. */
    public static boolean copyFile(Context context, File src, File dst) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        scanMediaFile(context, dst.getAbsolutePath());
        return true;
    }

    /** Asks the media scanner to index the file at path. */
    public static void scanMediaFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Removes the media store entry of a file that was deleted or renamed. */
    public static void deleteMediaFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A content uri of the file through the FileProvider of authority (a file uri before Android 7). */
    public static Uri getFileUri(Context context, File file, String authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /** The duration of the media file in ms, 0 when it can't be read. */
    public static long getMediaDuration(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** ms as m:ss style "05:07", or "1:02:03" from an hour on. */
    public static String formatDuration(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** The size bucket a file falls in, e.g. "5.0 MB-10 MB", for reports. */
    public static String formatSizeRange(Context context, long size) {
        long lower = 0;
        for (long boundMb : SIZE_BOUNDS_MB) {
            long upper = boundMb * 1000 * 1000;
            if (size < upper) {
                return Formatter.formatShortFileSize(context, lower) + "-" + Formatter.formatShortFileSize(context, upper);
            }
            lower = upper;
        }
        return ">" + Formatter.formatShortFileSize(context, lower);
    }

    /** The device's memory in GB, rounded up; 0 when unknown. */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long gb = 1024L * 1024 * 1024;
        return (info.totalMem + gb - 1) / gb;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Android 8.1 exactly. */
    public static boolean isAndroidOreoMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** True when the current locale is written right to left. */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Leaves the current screen change without an animation. */
    public static void disableTransition(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float getScreenDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    /** Focuses the field and opens the soft keyboard once it is laid out. */
    public static void showKeyboard(Context context, final EditText editText) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A download from the host failed and is tried again; handed to the app's event tracker. */
    public static void trackEvent(Context context, String host) {
        EventTracker.trackEvent("download_retry", host);
    }

    /** A download from the host finished; handed to the app's event tracker. */
    public static void trackEventAndRefresh(Context context, String host) {
        EventTracker.trackEvent("download_finished", host);
    }

    /** A new download record for a media item found on a page (not yet in the database). */
    public static android.supprot.design.widgit.vo.Record createRecord(Context context, String downloadLink, String fatherLink, int fileType, String fileName) {
        android.supprot.design.widgit.vo.Record record = new android.supprot.design.widgit.vo.Record();
        record.setDownloadLink(downloadLink);
        record.setFatherLink(fatherLink);
        record.setFileType(fileType);
        record.setFileName(fileName);
        record.setTime(System.currentTimeMillis());
        return record;
    }
}
