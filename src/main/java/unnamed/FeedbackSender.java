/*
 * Builds a plain-text feedback report and hands it to an email app through an intent, optionally
 * with a playlist directory or a zipped copy of it attached. The report body puts device, app,
 * screen, locale and time zone details in front of the user's message. prepareReport writes that
 * body through CrashReporter and rebuilds the zip in the temp directory. sendByEmail then attaches
 * the zip if its modification time is close enough to the directory's, and otherwise attaches the
 * directory. consumePendingFlag stands apart: it reads and clears the static
 * ExportViewModel.exported flag.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.supprot.design.hosting.RemoteHostingConfig;
import android.supprot.design.widgit.R;

import com.torsavia.xplayer.StringCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

public class FeedbackSender {

    private String logTag;
    private String recipientEmail;

    public FeedbackSender(String logTag, String recipientEmail) {
        this.logTag = logTag;
        this.recipientEmail = recipientEmail;
    }

    /**
     * Rebuilt on every call. It joins, with ciphered separators, the processed tag, the FileUtils
     * config value looked up by version name, model, OS release, and screen width and height in
     * pixels. On the next line come language, country, the short non-daylight time zone name and a
     * remote config text. The message follows after a blank line.
     */
    private String buildReportBody(Context context, String message) {
        String processedLogTag = logTag.replace(StringCipher.decrypt(""), StringCipher.decrypt("")).replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
        return processedLogTag + StringCipher.decrypt("") + FileUtils.readConfigValue(context, getAppVersion(context)) + "\n" + Build.MODEL + StringCipher.decrypt("") + Build.VERSION.RELEASE + StringCipher.decrypt("") + context.getResources().getDisplayMetrics().widthPixels + StringCipher.decrypt("") + context.getResources().getDisplayMetrics().heightPixels + "\n" + context.getResources().getConfiguration().locale.getLanguage() + StringCipher.decrypt("") + context.getResources().getConfiguration().locale.getCountry() + StringCipher.decrypt("") + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + StringCipher.decrypt("") + RemoteHostingConfig.getInstance().getText(context, StringCipher.decrypt(""), StringCipher.decrypt("")) + "\n\n" + message;
    }

    /**
     * Returns an empty string when the package lookup throws, and buildReportBody still passes
     * that empty string on to readConfigValue.
     */
    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads and clears the shared flag in one call, so a second call returns false until something
     * sets the flag again. The dialog is shown only while the flag is set, and its result is the
     * return value.
     */
    public static boolean consumePendingFlag(Context context) {
        boolean withdrawn;
        if (ExportViewModel.exported) {
            withdrawn = new OkDialogOption().show(context);
        } else {
            withdrawn = false;
        }
        ExportViewModel.exported = false;
        return withdrawn;
    }

    /**
     * The stale temp zip is deleted before zipping, so a failed zip cannot leave an old archive
     * that sendByEmail would still pick up. If zipping reports failure, any partial output is
     * deleted too.
     */
    public void prepareReport(Context context, String message) {
        CrashReporter.writeLine(context, buildReportBody(context, message));
        File tmpFile = StorageDirs2.getInstance().getTempDir(context);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        if (!new FileZipper().zipFile(StorageDirs2.getInstance().getPlaylistDir(context), StorageDirs2.getInstance().getTempDir(context))) {
            File failedZip = StorageDirs2.getInstance().getTempDir(context);
            if (failedZip.exists()) {
                failedZip.delete();
            }
        }
    }

    /**
     * Returns true as soon as startActivity does not throw. That only means a mail screen was
     * opened, not that anything was delivered.
     */
    public boolean sendByEmail(Context context, String message) {
        boolean emailSent = false;
        ArrayList<Uri> attachments = new ArrayList<>();
        File playlistZip = StorageDirs2.getInstance().getTempDir(context);
        File playlistDir = StorageDirs2.getInstance().getPlaylistDir(context);
        File selectedAttachment;
        // Use the zipped copy only if it is not older than two minutes relative to the source
        if (playlistZip.exists() && Math.abs(playlistZip.lastModified() - playlistDir.lastModified()) < 120000) {
            selectedAttachment = playlistZip;
        } else {
            // Example: a zip modified 90 s after the directory gives 90000 < 120000, so the zip is
            // used. A 3-minute gap falls back to the directory. If that directory is missing too,
            // the attachment list stays empty.
            selectedAttachment = playlistDir.exists() ? playlistDir : null;
        }
        if (selectedAttachment != null) {
            attachments.add(CommonUtils.getFileUri(context, selectedAttachment, logTag));
        }
        try {
            Intent intent = new Intent(StringCipher.decrypt(""));
            intent.setType(StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""), new String[]{recipientEmail});
            intent.putExtra(StringCipher.decrypt(""), context.getString(R.string.o));
            intent.putExtra(StringCipher.decrypt(""), buildReportBody(context, message));
            // The read grant lets the receiving app open the attachment URI, and NEW_TASK allows
            // starting from a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra(StringCipher.decrypt(""), attachments);
            // Pins the intent to the first of two ciphered packages that is installed. If neither
            // is installed, the system picks the handler.
            if (CommonUtils.isAppInstalled(context, StringCipher.decrypt(""))) {
                intent.setPackage(StringCipher.decrypt(""));
            } else if (CommonUtils.isAppInstalled(context, StringCipher.decrypt(""))) {
                intent.setPackage(StringCipher.decrypt(""));
            }
            context.startActivity(intent);
            emailSent = true;
            // Runs only after a successful launch, and only when a cached value exists. The
            // fallback path below copies and persists it without that check.
            if (RemoteConfigCache.hasThreadCount(context)) {
                PlayerSettings.getInstance(context).setAudioDelay(RemoteConfigCache.getThreadCount(context));
                PlayerSettings.getInstance(context).persist(context);
            }
        } catch (ActivityNotFoundException e) {
            // The first failure is reported and logged, then the same payload is sent once more
            // without setPackage. If that also fails, emailSent stays false.
            CrashReporter.getInstance().report(context, e);
            e.printStackTrace();
            try {
                e.printStackTrace();
                // Retry without a preferred mail app
                Intent intent = new Intent(StringCipher.decrypt(""));
                intent.setType(StringCipher.decrypt(""));
                intent.putExtra(StringCipher.decrypt(""), new String[]{recipientEmail});
                intent.putExtra(StringCipher.decrypt(""), context.getString(R.string.o));
                intent.putExtra(StringCipher.decrypt(""), buildReportBody(context, message));
                intent.putParcelableArrayListExtra(StringCipher.decrypt(""), attachments);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                emailSent = true;
                PlayerSettings.getInstance(context).setAudioDelay(RemoteConfigCache.getThreadCount(context));
                PlayerSettings.getInstance(context).persist(context);
            } catch (ActivityNotFoundException fallbackEx) {
                CrashReporter.getInstance().report(context, e);
                fallbackEx.printStackTrace();
            }
        }
        return emailSent;
    }
}
