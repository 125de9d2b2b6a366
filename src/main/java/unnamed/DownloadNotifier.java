/*
 * Turns FileDownloader task state into one custom-layout notification per task id. Callers go
 * through onTaskChanged or showNotification, which lead to updateNotification. That method reuses
 * or creates a cached builder, chooses status, speed and size text from the task's status code,
 * and renders either a progress layout or a finished layout. When RemoteConfigCache's stored flag
 * is on, the first unfinished task to post becomes the foreground notification, tracked in the
 * static foregroundId. clearForeground releases that slot when the task finishes or is cancelled.
 * The instance, the channel flag and the builder cache are shared by all callers.
 */
package unnamed;

import a.m.z.R;
import a.m.z.vi.activity.DownloadingActivity;
import a.m.z.vi.activity.NotiToFinishActivity;
import a.m.z.vi.activity.NotiToProgressActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.BaseActivity;
import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Random;

public class DownloadNotifier {
    /**
     * Id of the task whose notification FileDownloader's foreground service holds. A value of 0
     * means no task holds it, and task id 0 is rejected by the entry checks.
     */
    private static int foregroundId = 0;
    private static DownloadNotifier instance;
    /**
     * Source of the random percentage shown as extra speed in the progress layout.
     */
    private Random random = new Random();
    /**
     * Set before the channels are created, so channel creation runs once per instance.
     */
    private boolean channelsCreated;
    private NotificationManager notificationManager;
    /**
     * Builder per task id, kept so that later updates change the same notification. Entries are
     * removed in cancelNotification.
     */
    private HashMap<Integer, NotificationCompat.Builder> builders;

    private DownloadNotifier() {

    }

    /**
     * Uses the Record's display name when the tag is a Record with a non-empty name, otherwise the
     * downloader's file name. A non-null tag of any other type throws ClassCastException.
     */
    private String getDownloadName(BaseDownloadTask task) {
        String downloadName = task.getFilename();
        Object tag = task.getTag();
        if (tag != null) {
            Record record = (Record) tag;
            if (!TextUtils.isEmpty(record.getShowFileName())) {
                downloadName = record.getShowFileName();
            }
        }
        return downloadName;
    }

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    /**
     * The manager is cached after the first lookup, so contexts passed on later calls are not used
     * to fetch it.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void ensureBuilders() {
        if (builders == null) {
            builders = new HashMap<>(3);
        }
    }

    /**
     * On API 26 and later this creates two channels. The low-importance "download" channel,
     * without vibration or lights, carries progress; the high-importance "downloaded" channel
     * carries completion.
     */
    private void createChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !channelsCreated) {
            channelsCreated = true;
            NotificationManager notificationManager = getNotificationManager(context);

            String progressId = "download";
            CharSequence channelProgress = "Downloading";
            NotificationChannel channelDownloaded = new NotificationChannel(progressId,
                    channelProgress, NotificationManager.IMPORTANCE_LOW);
            channelDownloaded.setDescription("Notify downloading progress.");
            channelDownloaded.enableVibration(false);
            channelDownloaded.enableLights(false);
            notificationManager.createNotificationChannel(channelDownloaded);

            String doneId = "downloaded";
            CharSequence channelDown = "downloaded";
            NotificationChannel channelDone = new NotificationChannel(doneId,
                    channelDown, NotificationManager.IMPORTANCE_HIGH);
            channelDone.setDescription("Notify downloaded");
            notificationManager.createNotificationChannel(channelDone);

        }
    }

    /**
     * Every builder starts on the quiet "download" channel. The finished branch of
     * updateNotification can switch it to "downloaded".
     */
    private NotificationCompat.Builder createBuilder(Context context, int id, String downloadName) {
        createChannels(context);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "download");
        builder.setAutoCancel(false);
        builder.setOnlyAlertOnce(false);
        builder.setDefaults(32);
        builder.setTicker(context.getString(R.string.X));
        // Titles longer than 24 characters are cut to 24 characters plus "...". For example, a
        // 30-character name shows as 27 characters.
        if (downloadName.length() > 24) {
            downloadName = downloadName.substring(0, 24) + "...";
        }

        // On Android 9 only, each builder gets its own group key built from the package name and
        // the current time, so notifications from different tasks land in separate groups.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            builder.setGroup(context.getPackageName() + System.currentTimeMillis());
        }

        builder.setContentTitle(downloadName);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        //set content
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, NotiToProgressActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.x);
        return builder;
    }

    private void updateNotification(Context context, BaseDownloadTask task) {
        // Task id 0 is skipped here; 0 is also the foregroundId value that means no task holds the
        // foreground slot.
        if (task == null || context == null || task.getId() == 0) {
            return;
        }
        ensureBuilders();
        NotificationCompat.Builder builder = builders.get(task.getId());
        if (builder == null) {
            builder = createBuilder(context, task.getId(), getDownloadName(task));
            builders.put(task.getId(), builder);
        }
        String tStatus = "", speed = "", size = "";
        // These are FileDownloader status values, such as 3 for progress, -3 for completed, -2 for
        // paused and -1 for error. Codes that are not listed leave all three strings empty.
        switch (task.getStatus()) {
            case 10:
            case 11:
            case 1:
                tStatus = context.getString(R.string.m1);
                break;
            case 3:
            case 4:
                // Prefers SpeedTracker's bytes-per-second figure for this path and byte count.
                // When that figure is 0, it falls back to the task's speed, which FileDownloader
                // reports in KB/s, hence the multiplication by 1024.
                long cBandSpeed = SpeedTracker.getSpeed(task.getPath(), task.getLargeFileSoFarBytes());
                if (cBandSpeed == 0) {
                    cBandSpeed = task.getSpeed() * 1024;
                }
                if (random == null) {
                    random = new Random();
                }
                // gap is between 30 and 69. The "+" text shows that percentage of the measured
                // speed; for example, 2,000,000 B/s with a gap of 50 shows the formatted size of
                // 1,000,000 B/s.
                int gap = random.nextInt(40) + 30;
                tStatus = Formatter.formatFileSize(context, cBandSpeed) + "/S";
                speed = "+" + Formatter.formatFileSize(context, cBandSpeed * gap / 100) + "/S";
                size = Formatter.formatFileSize(context, task.getLargeFileSoFarBytes()) + "/" + Formatter.formatFileSize(context, task.getLargeFileTotalBytes());
                break;
            case -4:
            case -1:
                tStatus = context.getString(R.string.Y);
                break;
            case -2:
            case 0:
                tStatus = context.getString(R.string.D0);
                size = Formatter.formatFileSize(context, task.getLargeFileSoFarBytes()) + "/" + Formatter.formatFileSize(context, task.getLargeFileTotalBytes());
                break;
            case -3:
                //set notification
                builder.setContentText(context.getString(R.string.d0));
                builder.setAutoCancel(true);
                //set content
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, NotiToFinishActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                // Foreground status is dropped first when this task held it. The post below then
                // goes through notify, because status -3 is excluded from the foreground branch.
                clearForeground(context, task.getId());
                break;
            case 5:
                tStatus = context.getString(R.string.M0);
                break;
            case 2:
            case 6:
                tStatus = context.getString(R.string.B);
                break;
        }

        // Percentage of bytes done, truncated; for example, 250 of 1000 bytes gives 25. It stays 0
        // when the total is 0 or unknown, which avoids dividing by zero.
        int progress = 0;
        if (task.getLargeFileTotalBytes() > 0) {
            progress = (int) ((task.getLargeFileSoFarBytes() * 100d) / task.getLargeFileTotalBytes());
        }
        RemoteViews remoteViews = null;
        // Both layouts read file type and speed-up state from this Record tag.
        Record record = (Record) task.getTag();
        if (task.getStatus() == -3) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.N);
            // Picks the finished icon for Record file types 2 to 7, with a fallback icon for any
            // other value.
            switch (record.getFileType()) {
                case 2: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.C);
                    break;
                }
                case 3: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.A);
                    break;
                }
                case 4: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.r);
                    break;
                }
                case 5: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.p);
                    break;
                }
                case 6: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.q);
                    break;
                }
                case 7: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.u);
                    break;
                }
                default: {
                    remoteViews.setImageViewResource(R.id.A0, R.drawable.y);
                    break;
                }
            }
            // File type 2 gets a different action label from all other types.
            if (record.getFileType() == 2) {
                remoteViews.setTextViewText(R.id.X2, context.getString(R.string.E0));
            } else {
                remoteViews.setTextViewText(R.id.X2, context.getString(R.string.j));
            }

            remoteViews.setTextViewText(R.id.H2, context.getString(R.string.V));
            //set notification
            remoteViews.setTextViewText(R.id.T2, getDownloadName(task));
            // The completion moves to the high-importance channel with sound only when no
            // BaseActivity is visible and isTrialOff holds. In that case the action view also
            // opens DownloadingActivity with the Record. Its request code is the task id, so each
            // task keeps its own PendingIntent extras.
            if (!BaseActivity.isVisible && RemoteConfigCache.isTrialOff(context)) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setChannelId("downloaded");
                Intent pIntent = new Intent(context, DownloadingActivity.class);
                pIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pIntent.putExtra("position", 1);
                pIntent.putExtra("record", record);
                PendingIntent pi = PendingIntent.getActivity(context, task.getId(), pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.X2, pi);
            }
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.P);
            remoteViews.setTextViewText(R.id.T2, getDownloadName(task));
            // Speed-up tasks get a different status color from other tasks.
            if (record.isbSpeedUp()) {
                remoteViews.setTextColor(R.id.f3, context.getResources().getColor(R.color.m));
            } else {
                remoteViews.setTextColor(R.id.f3, context.getResources().getColor(R.color.a));
            }
            remoteViews.setTextViewText(R.id.f3, tStatus);
            remoteViews.setTextViewText(R.id.e3, size);
            remoteViews.setTextViewText(R.id.W1, speed);

            // Speed-up tasks fill six progress bars and other tasks fill four. The group that is
            // not used is hidden, and each bar is set to the same percentage.
            if (record.isbSpeedUp()) {
                remoteViews.setViewVisibility(R.id.Y1, View.GONE);
                remoteViews.setViewVisibility(R.id.d2, View.VISIBLE);
                remoteViews.setProgressBar(R.id.e2, 100, progress, false);
                remoteViews.setProgressBar(R.id.f2, 100, progress, false);
                remoteViews.setProgressBar(R.id.g2, 100, progress, false);
                remoteViews.setProgressBar(R.id.h2, 100, progress, false);
                remoteViews.setProgressBar(R.id.i2, 100, progress, false);
                remoteViews.setProgressBar(R.id.j2, 100, progress, false);
            } else {
                remoteViews.setViewVisibility(R.id.Y1, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.d2, View.GONE);
                remoteViews.setProgressBar(R.id.Z1, 100, progress, false);
                remoteViews.setProgressBar(R.id.a2, 100, progress, false);
                remoteViews.setProgressBar(R.id.b2, 100, progress, false);
                remoteViews.setProgressBar(R.id.c2, 100, progress, false);
            }
        }

        builder.setCustomContentView(remoteViews);
        try {
            Notification notification = builder.build();
            // The foreground slot is taken only when the stored flag is on, no task holds the slot
            // yet, and this task is not finished. All other posts go through plain notify.
            if (RemoteConfigCache.isStoredFlagEnabled(context) && foregroundId == 0 && task.getStatus() != -3) {
                foregroundId = task.getId();
                if (foregroundId == 0) {
                    getNotificationManager(context).notify(task.getId(), notification);
                } else {
                    // FileDownloader's service posts the notification under this id while it runs
                    // in the foreground.
                    FileDownloader.getImpl().startForeground(foregroundId, notification);
                }
            } else {
                getNotificationManager(context).notify(task.getId(), notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
            cancelNotification(context, task.getId());
        }

    }

    /**
     * Acts only when this id holds the foreground slot. stopForeground(true) also removes that
     * notification.
     */
    private void clearForeground(Context context, int id) {
        if (RemoteConfigCache.isStoredFlagEnabled(context) && id == foregroundId) {
            foregroundId = 0;
            FileDownloader.getImpl().stopForeground(true);
        }
    }

    /**
     * Removing the builder means a later update for this id creates a new one with the starting
     * settings. Nothing happens before the builder map exists.
     */
    public void cancelNotification(Context context, int taskId) {
        if (builders == null || taskId == 0 || context == null) {
            return;
        }
        builders.remove(taskId);
        getNotificationManager(context).cancel(taskId);
        clearForeground(context, taskId);
    }

    /**
     * With the stored flag on, any task other than the one holding the foreground slot has its
     * notification removed, so only that task is shown. When no task holds the slot, every task
     * updates. With the flag off, every task's notification is removed.
     */
    public void onTaskChanged(Context ctx, BaseDownloadTask task) {
        if (RemoteConfigCache.isStoredFlagEnabled(ctx)) {
            if (foregroundId != 0 && foregroundId != task.getId()) {
                cancelNotification(ctx, task.getId());
            } else {
                updateNotification(ctx, task);
            }
        } else {
            cancelNotification(ctx, task.getId());
        }
    }

    /**
     * Applies the same entry checks as updateNotification, then updates directly, skipping
     * onTaskChanged's flag and foreground gating.
     */
    public void showNotification(Context context, BaseDownloadTask task) {
        if (task == null || context == null || task.getId() == 0) {
            return;
        }
        updateNotification(context, task);
    }

}
