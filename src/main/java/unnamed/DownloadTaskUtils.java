/*
 * Gathers static helpers for the download list: starting a record's download and logging it,
 * restarting unfinished downloads, opening a finished record by its file type, and deleting a
 * record along with its files, stored ids, notification and speed data. Deletion fans out to
 * stores keyed either by the downloader id built from link and path or by the file path itself.
 * Also builds one shared notification, picks and saves a browser package, shows a fixed toast, and
 * raises the main page before posting a delayed event.
 */
package unnamed;

import a.m.z.R;
import a.m.z.activity.ChromeActivity;
import a.m.z.activity.MainActivity;
import a.m.z.vi.activity.ReviewImageActivity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.RateFileLife;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadTaskUtils extends CommonUtils {
    /**
     * Built by the first createNotification call and returned by every later call, whatever
     * context is passed then.
     */
    private static Notification cachedNotification;

    /**
     * Clears the files and the keyed stores first, then tells subscribers the record id is gone,
     * removes the database row, and last asks the task registry to release its wake lock.
     */
    public static void deleteRecord(final Context context, Record record){
        deleteFileAndRecords(context, record.getDownloadLink(), record.getFilePath(context));
        EventBus.getDefault().post(new DeleteTaskEvent(record.getId()));
        RecordDao.getInstance().deleteRecord(context, record.getId());
        FileDownloadTaskRegistry.getInstance().releaseWakeLock(context);
    }
    /**
     * Uses two keys: the downloader id from generateId(link, path) for the id stores, the
     * downloader and the notification, and the raw file path for the registry, classifier and
     * speed maps. File work runs on its own thread, so the rest of this method can finish before
     * the files are gone.
     */
    public static void deleteFileAndRecords(final Context context, final String downloadLink, final String filePath) {
        new Thread("delete file"){
            @Override
            public void run() {
                File file = new File(filePath);
                // A finished file is deleted and its media entry removed; otherwise only the
                // downloader's temp file for that path is looked for, so a partial download leaves
                // nothing behind.
                if(file.exists()){
                    file.delete();
                    CommonUtils.deleteMediaFile(context, file.getAbsolutePath());
                } else {
                    String cachePath = FileDownloadUtils.getTempPath(filePath);
                    File fileCache = new File(cachePath);
                    if(fileCache.exists()){
                        fileCache.delete();
                    }
                }
                // Runs after the delete on the same background thread, keyed by absolute path.
                FileDownloadTaskRegistry.getInstance().removeTask(file.getAbsolutePath());
            }
        }.start();

        RecentIdStore.getInstance(context).removeId(context, FileDownloadUtils.generateId(downloadLink, filePath));
        PlayHistoryStore.getInstance(context).removeId(context, FileDownloadUtils.generateId(downloadLink, filePath));
        // Clears the downloader's own stored state for this id and path.
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(downloadLink, filePath), filePath);
        try{
            // new Handler() needs a Looper on the calling thread; without one it throws, and the
            // catch cancels the notification at once instead of after 500 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        DownloadNotifier.getInstance().cancelNotification(context, FileDownloadUtils.generateId(downloadLink, filePath));
                    }catch (Exception e){
                        ErrorReporter.getInstance().report(context, e);
                        e.printStackTrace();
                    }
                }
            },500);
        }catch (Exception e){
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
            DownloadNotifier.getInstance().cancelNotification(context, FileDownloadUtils.generateId(downloadLink, filePath));
        }

        UrlClassifier.remove(context, filePath);
        SpeedTracker.removeEntry(filePath);
        DownloadTaskHandler.removeSpeedSample(filePath);
    }

    public static int getRequestCode(){
        return 22;
    }

    /**
     * Resolves a browser package in four steps: a saved pick is returned as is if it is non-empty,
     * not this app and installed; else the system default browser; else the first installed of
     * nine remote-setting candidates in random order; else a random app, other than this one, that
     * handles a view intent for a web URL. The result of steps two to four is saved through
     * setLastFolder and persisted. If no step finds one, this app's package is returned; if
     * anything throws, whatever value was chosen up to then is returned.
     */
    public static String getBrowserPackage(Context context) {
        String targetPackage = context.getPackageName();
        try{
            String saved = PlayerSettings.getInstance(context).getLastFolder();
            if(!TextUtils.isEmpty(saved) && !saved.equals(targetPackage) && isPackageInstalled(context, saved)) {
                return saved;
            }

            String systemDefault = SystemUtils.getDefaultBrowserPackage(context);
            if(!TextUtils.isEmpty(systemDefault)) {
                targetPackage = systemDefault;
            }

            // A non-empty system default counts as found without an install check, which skips
            // both fallbacks.
            boolean valid = !TextUtils.isEmpty(systemDefault);

            if (!valid) {
                List<String> candidates = new ArrayList<>();
                candidates.add(RemoteSettings.getSetting97(context));
                candidates.add(RemoteSettings.getSetting99(context));
                candidates.add(RemoteSettings.getSetting101(context));
                candidates.add(RemoteSettings.getSetting103(context));
                candidates.add(RemoteSettings.getSettingFallback(context));
                candidates.add(RemoteSettings.getSetting107(context));
                candidates.add(RemoteSettings.getSetting109(context));
                candidates.add(RemoteSettings.getSetting111(context));
                candidates.add(RemoteSettings.getSetting113(context));

                // When several candidates are installed, the shuffle lets each call pick a
                // different one; with none installed the loop leaves valid false.
                Collections.shuffle(candidates);

                for (String pkg : candidates) {
                    if (isPackageInstalled(context, pkg)) {
                        targetPackage = pkg;
                        valid = true;
                        break;
                    }
                }
            }

            if(!valid) {
                List<String> browserPackages = new ArrayList<>();
                // The URL only serves to ask the package manager which activities handle
                // ACTION_VIEW for web links.
                String url = "https://www.google.com";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                List<ResolveInfo> installedBrowsers = context.getPackageManager().queryIntentActivities(browserIntent, 0);
                for(ResolveInfo info : installedBrowsers) {
                    String pack = info.activityInfo.packageName;
                    if(!TextUtils.isEmpty(pack) && !pack.equals(context.getPackageName())) {
                        browserPackages.add(pack);
                    }
                }

                if(browserPackages.size() > 0) {
                    Collections.shuffle(browserPackages);
                    targetPackage = browserPackages.get(0);
                }
            }

            PlayerSettings.getInstance(context).setLastFolder(targetPackage);
            PlayerSettings.getInstance(context).persist(context);

        }catch (Exception e){
            e.printStackTrace();
        }
        return targetPackage;
    }


    /**
     * Only the first call builds anything, so the strings and content intent come from the first
     * context passed.
     */
    public static Notification createNotification(Context context) {
        if(cachedNotification == null) {

            RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.O);
            notificationView.setTextViewText(R.id.C2, context.getString(R.string.r));
            notificationView.setTextViewText(R.id.H2, context.getString(R.string.r));
            notificationView.setTextViewText(R.id.T2, context.getString(R.string.Q0));

            // From Android 8 a notification needs a channel; the id "Downloader" created here
            // matches the one given to the builder below.
            if (isOreoOrLater()) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel("Downloader", "Download Service", NotificationManager.IMPORTANCE_LOW);
                mChannel.setDescription(context.getString(R.string.y));
                mChannel.enableVibration(false);
                mChannel.enableLights(false);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }

            // Tapping opens MainActivity; FLAG_UPDATE_CURRENT makes a repeat request with request
            // code 0 refresh the same PendingIntent.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Downloader")
                    .setCustomContentView(notificationView)
                    .setSmallIcon(R.drawable.D)
                    .setContentText(context.getString(R.string.Q0))
                    .setContentTitle(context.getString(R.string.k1))
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            cachedNotification = builder.build();
        }
        return cachedNotification;
    }


    /**
     * From Android 7 a file URI cannot be handed to another app, so a URI from getFileUri with a
     * read grant is used; older versions get a plain file URI typed as an APK. Errors are caught
     * as well as exceptions, so a failed install start never propagates.
     */
    private static void installApk(Context context, String path) {
        try{
            Intent intent;
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N){
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(getFileUri(context, new File(path), context.getPackageName()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void openRecord(final Activity activity, final Record record){
        openRecordWithList(activity, record, null);
    }

    public static void openRecordWithList(final Activity activity, final Record record, final List<Record> records){
        // When requestConfirm returns true the record opens now; otherwise opening is left to
        // onConfirmed.
        if (ConfirmHelper.requestConfirm(activity, new ConfirmHelper.Callback() {
            @Override
            public void onConfirmed() {
                openRecordByType(activity, record, records);
            }
        })) {
            openRecordByType(activity, record, records);
        }
    }


    /**
     * Marks the record viewed and saves that before opening, so the flag is stored even if opening
     * fails. Type 2 goes to openVideo, 3 to ReviewImageActivity, 4 to openAudio, 5 to the package
     * installer, and 6, 7 and 100 to a system chooser; any other type does nothing.
     */
    private static void openRecordByType(Context context, Record record, List<Record> records){
        if(!record.isHaveView()) {
            record.setHaveView(true);
            RecordDao.getInstance().updateOther(context, record);
        }
        switch (record.getFileType()){
            case 2:
                RateFileLife.toReview = true;
                // records is null when called through openRecord and is passed through unchanged.
                RecordManager.getInstance().openVideo(context, record, records);
                break;
            case 3:
                Intent intent = new Intent(context, ReviewImageActivity.class);
                intent.putExtra("record", record);
                context.startActivity(intent);
                RateFileLife.toReview = true;
                break;
            case 4:
                RecordManager.getInstance().openAudio(context, record, records);
                break;
            case 5:
                installApk(context, record.getFilePath(context));
                break;
            case 6:
            case 7:
            case 100:
                try{
                    Intent docIntent = new Intent();
                    docIntent.setAction(Intent.ACTION_VIEW);
                    docIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    docIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    File docFile = record.getFile(context);

                    Uri docUri = getFileUri(context, docFile, context.getPackageName());
                    // The MIME type comes from the path and the record's file type, so the chooser
                    // offers apps registered for that type.
                    String docMimeType = MimeTypeHelper.getInstance().getMimeType(context, docFile.getPath(), record.getFileType());
                    docIntent.setDataAndType(docUri, docMimeType);

                    context.startActivity(Intent.createChooser(docIntent, context.getString(R.string.B0)));
                } catch (Exception e){
                    ErrorReporter.getInstance().report(context, e);
                    e.printStackTrace();
                }
                break;
        }
    }


    //bring the main page to front, then post the task key event
    public static void openMainWithTask(final Context context, final String taskKey){
        Intent intent = new Intent(context, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

        try{
            // The 800 ms delay lets MainActivity come forward before the StringHolder event
            // carrying taskKey is posted; with no Looper on this thread the Handler throws and no
            // event is sent.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StringHolder(taskKey));
                }
            },800);
        }catch (Exception e){
            ErrorReporter.getInstance().report(context, e);
            e.printStackTrace();
        }

    }

    /**
     * Restarts each stored record whose downloader status is not one of the four skipped states. A
     * null context does nothing. Retries are rescheduled only when called from a ChromeActivity,
     * and then with the full record list, skipped records included.
     */
    public static void resumeDownloads(Context context, Handler handler){
        if(context == null){
            return;
        }

        ArrayList<Record> records = RecordDao.getInstance().getAll(context);
        for(Record record : records){
            byte status = FileDownloader.getImpl().getStatus(record.getDownloadLink(), record.getFilePath(context));
            // skip paused (-2), completed (-3), error (-1) and invalid (0) tasks
            if(status == -2 || status == -3 || status == -1 || status == 0){
                continue;
            }
            TaskStatusListener.getInstance().startDownload(context, record, true);
        }

        if(context instanceof ChromeActivity) {
            RetryManager.rescheduleAll(context, records, handler);
        }
    }

    public static void showToast(Context context) {
        showToast(context, false);
    }

    /**
     * With show true the toast sits at the top centre, 82 dp down; otherwise it keeps Toasty's
     * default placement.
     */
    public static void showToast(Context context, boolean show) {
        Toast toast = Toasty.custom(context, context.getString(R.string.T0), ContextCompat.getDrawable(context, R.drawable.Q), context.getResources().getColor(R.color.n), Toast.LENGTH_LONG, true, true);
        if(show){
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, CurrentPageHelper.dpToPx(82.0F));
        }
        toast.show();
    }

    /**
     * Turns speed-up on before the insert, so the stored row carries it. The insert returns the
     * row id; the added event is posted before setId, and the downloader starts after it. Logging
     * then groups types 1 and 2 as video, 4 as audio, 0 and 3 as image and all others as other.
     */
    public static void startDownload(Context context, Record record) {
        record.setbSpeedUp(true);//默认加速下载

        long id = RecordDao.getInstance().insert(context, record);
        EventBus.getDefault().post(new RecordAddedEvent(record));
        record.setId(id);
        TaskStatusListener.getInstance().startDownload(context, record, true);
        MediaReporter.reportRecord(context, record, 0);
        MediaReporter.logEvent(context, "start_download", CurrentPageHelper.getHost(record.getFatherLink()));
        if(record.getFileType() == 1 || record.getFileType() == 2){
            MediaReporter.logEvent(context, "goto download queue video", CurrentPageHelper.getHost(record.getFatherLink()));
        } else if(record.getFileType() == 4){
            MediaReporter.logEvent(context, "goto download queue audio", CurrentPageHelper.getHost(record.getFatherLink()));
        } else if(record.getFileType() == 0 || record.getFileType() == 3){
            MediaReporter.logEvent(context, "goto download queue image", CurrentPageHelper.getHost(record.getFatherLink()));
        } else {
            MediaReporter.logEvent(context, "goto download queue other", CurrentPageHelper.getHost(record.getFatherLink()));
        }
        // Always true here, since speed-up was set at the top, so the size range is logged on
        // every call.
        if(record.isbSpeedUp()) {
            MediaReporter.logEvent(context, "fast download file size", CommonUtils.formatSizeRange(context, record.getSize()));
        }
        // Links that contain the string from remote setting 17 also log a stop event; every call
        // ends with a pause event.
        if(record.getFatherLink().contains(RemoteSettings.getSetting17(context))){
            MediaReporter.logStopEvent(context);
        }

        MediaReporter.logPauseEvent(context);
    }
}
