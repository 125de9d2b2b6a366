/*
 * Reacts to FileDownloader callbacks for media downloads and starts new downloads with per-record
 * headers and settings. startDownload builds and enqueues a task tagged with its Record and binds
 * it to one static listener, whose callbacks route to the handle methods. Those handlers post a
 * DownloadRecord event, keep the task registry and wake lock in step, update several stores and
 * call the abstract saveTaskState, onTaskUpdate and onTaskFinished hooks. On retries and final
 * errors, a per-path doubling delay kept in the static speedSamples map schedules a restart
 * through a Handler. Any progress, pause or completion removes that path's entry, so a restart
 * still pending is dropped when it fires.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.R;
import android.supprot.design.widgit.vo.Limit;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.RetryObj;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply persistence and view refresh through the three abstract hooks. The listener is
 * static and captures the instance that first built it, so callbacks for every task go to that
 * first instance's handlers and hooks.
 */
public abstract class DownloadTaskHandler {

    /**
     * Maps a download path to a Limit holding its last retry delay in seconds. It is static, so
     * all instances share it, and an entry's presence means a delayed restart for that path is
     * still wanted.
     */
    private static HashMap<String, Limit> speedSamples = new HashMap<>();
    /**
     * These timers belong to the instance, not to a task, so every task reporting through this
     * instance shares both throttles.
     */
    private long lastProgressTime = System.currentTimeMillis();
    private long lastSyncTime = System.currentTimeMillis();

    /**
     * Created once by getListener and reused for every task; FileDownloader.start uses it to pick
     * which queued tasks to launch.
     */
    private static FileDownloadLargeFileListener downloadListener;

    /**
     * Runs on the blockComplete callback and only notifies subscribers and the subclass; registry,
     * wake lock and stores are left to the completed callback.
     */
    private void handleBlockComplete(BaseDownloadTask task) {

        Logger.d(StringCipher.decrypt(""));

        EventBus.getDefault().post(new DownloadRecord(task));

        onTaskUpdate(task);
    }

    /**
     * Drops all backoff state, so every delayed restart already queued is skipped when it fires,
     * and the next delay for any path starts again at 8 seconds.
     */
    public static void clearSpeedSamples() {
        if (speedSamples != null) {
            speedSamples.clear();
        }
    }

    /**
     * Removing a path's entry both resets its backoff and cancels a restart already queued for it;
     * null or empty paths are ignored.
     */
    public static void removeSpeedSample(String path) {
        if (speedSamples != null) {
            if (!TextUtils.isEmpty(path)) {
                speedSamples.remove(path);
            }
        }
    }

    /**
     * Queues a restart of the task's Record after the path's backoff delay. While the current time
     * is not past the stored elapsed time, nothing is queued and the backoff is not advanced.
     */
    private void scheduleDelayedCheck(BaseDownloadTask task) {
        if (handler == null) {
            // new Handler() binds to the Looper of the thread that first reaches this line, so
            // that thread must have one, and messages are handled there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    Context context = FileDownloadHelper.getAppContext();
                    if (context != null) {
                        Record record = (Record) msg.obj;
                        if (record != null) {
                            // The restart goes ahead only if the path's entry survived the wait,
                            // since progress, pause or completion in between removes it. The key
                            // matches the stored one because startDownload sets the task path from
                            // record.getFilePath.
                            if (hasSpeedSample(record.getFilePath(context))) {

                                if (System.currentTimeMillis() > PlayerSettings.getInstance(context).getElapsedTime()) {
                                    // The elapsed-time gate is checked again because it may have
                                    // changed during the delay; this restart passes isOneThread as
                                    // true.
                                    startDownload(FileDownloadHelper.getAppContext(), record, true);
                                }

                            }
                        }
                    }
                }
            };
        }

        if (handler != null) {
            if (System.currentTimeMillis() > PlayerSettings.getInstance(FileDownloadHelper.getAppContext()).getElapsedTime()) {

                // Example for one path: successive calls give 8000 ms, 16000, 32000 and so on. The
                // 14th gives 65,536,000 ms (about 18 hours) and is queued; the 15th gives
                // 131,072,000 ms, exceeds the 86,400,000 ms limit and is not queued, nor is any
                // later one until the entry is removed.
                long ms = computeRetryDelay(task.getPath());

                // Only retries that fall within one day are scheduled
                if (ms < 24 * 3600 * 1000) {
                    Message message = Message.obtain();
                    // The tag is the Record set in startDownload; handleMessage casts it back.
                    message.obj = task.getTag();
                    handler.sendMessageDelayed(message, ms);

                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), StringCipher.decrypt("") + ms + StringCipher.decrypt("") + task.getFilename());
                }
            }
        }
    }

    // On Android 11+, picks a writable download folder and restarts the task there.
    private void relocateDownloadDir(Context context, Record record, BaseDownloadTask task, String message) {
        // Null arguments or an empty message leave the download untouched.
        if (context == null || record == null || task == null || TextUtils.isEmpty(message)) {
            return;
        }

        if (Build.VERSION.SDK_INT < 30) {
            return;
        }

        // Only one specific error message leads to a move; any other message falls through with no
        // change.
        if (message.equals(StringCipher.decrypt(""))) {
            MediaReporter.logEvent(context, StringCipher.decrypt(""), Build.MODEL + StringCipher.decrypt("") + DeviceUtils.getDeviceInfo());

            File targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), StringCipher.decrypt(""));

            File targetFolder2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), StringCipher.decrypt(""));

            // Fallback order: a subfolder under public Downloads, then a subfolder under public
            // Documents, then the app's external Downloads directory, then a path under the cache
            // directory. The last two are created if missing but are not probed for writability.
            if (!isWritableDir(targetFolder)) {
                if (isWritableDir(targetFolder2)) {
                    targetFolder = targetFolder2;
                } else {
                    // getExternalFilesDir returns null when shared storage is unavailable, which
                    // is what the cache-directory fallback covers.
                    targetFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

                    if (targetFolder == null) {
                        targetFolder = new File(context.getCacheDir().getAbsolutePath() + StringCipher.decrypt(""));
                    }

                    if (!targetFolder.exists()) {
                        targetFolder.mkdirs();
                        if (!targetFolder.isDirectory()) {
                            targetFolder.mkdirs();
                        }
                    }
                }
            }

            // If the record already points at the chosen folder, moving would change nothing, so
            // only the file name is sanitized and saved, and no restart happens here.
            if (TextUtils.equals(record.getFileDir(), targetFolder.getAbsolutePath())) {
                MediaReporter.logEvent(context, StringCipher.decrypt(""), Build.MODEL + StringCipher.decrypt("") + DeviceUtils.getDeviceInfo() + StringCipher.decrypt("") + record.getFileDir() + StringCipher.decrypt("") + record.getFileName());

                record.setFileName(FileUtils.sanitizeFileName(record.getFileName()));

                RecordDao.getInstance().updateFileName(context, record);
            } else {

                // Otherwise the record and the stored default folder move to the new location, the
                // old partial download is cleared, and the download restarts multi-threaded at the
                // new path.
                record.setFileDir(targetFolder.getAbsolutePath());

                RecordDao.getInstance().updateOther(context, record);

                PlayerSettings.getInstance(context).setPlaylistName(targetFolder.getAbsolutePath());

                PlayerSettings.getInstance(context).persist(context);

                // The id is generated from the URL and the old task path, so the clear targets the
                // partial file and stored state of the failed task.
                FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());

                startDownload(FileDownloadHelper.getAppContext(), record, false);
            }
        }
    }

    /**
     * Switches a multi-threaded download to one thread after repeated server errors, if little has
     * arrived.
     */
    private void retrySingleThread(Context context, Record record, BaseDownloadTask task, String message) {
        if (context == null || record == null || task == null) {
            return;
        }

        // Runs only when the remote flag is on, the record is not already single-threaded and the
        // counter is below 4; the switch sets the counter to 4, which closes this gate for good.
        if (RemoteConfigCache.isHideEnabled(context) && record.getThreadNum() != 1 && record.getServerErrorCount() < 4) {
            // Only messages accepted by UrlClassifier.hasPrefix count toward the three errors.
            if (UrlClassifier.hasPrefix(message)) {
                record.setServerErrorCount(record.getServerErrorCount() + 1);

                // After the third server error with under 1% downloaded, restart with a single thread
                if (record.getServerErrorCount() == 3) {
                    // Example: a total of 52,428,800 bytes gives a threshold of 524,288, and the
                    // switch happens only with at most that many bytes received. If more arrived,
                    // the counter stays at 3, the next matching error makes it 4, and no switch
                    // ever happens.
                    if (task.getLargeFileSoFarBytes() <= task.getLargeFileTotalBytes() / 100f) {
                        record.setThreadNum(1);
                        record.setServerErrorCount(4);

                        // The record is saved first, then the old multi-threaded partial data for
                        // this id and path is cleared, and only then is the new task started.
                        RecordDao.getInstance().updateOther(context, record);
                        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());

                        startDownload(FileDownloadHelper.getAppContext(), record, false);

                        MediaReporter.logEvent(context, StringCipher.decrypt(""), record.getDownloadLink());
                    }
                }
            }
        }
    }

    // Probes the directory by creating and deleting a file in it.
    private boolean isWritableDir(File file) {
        // Starts true and becomes false only if mkdirs, createNewFile or delete throws.
        boolean isWritable = true;

        try {
            if (!file.exists()) {
                file.mkdirs();
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }

            // The probe file is deleted right after it is created, so a successful probe leaves
            // nothing behind.
            File randomFile = new File(file.getAbsolutePath(), StringCipher.decrypt(""));
            randomFile.createNewFile();
            randomFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            isWritable = false;
        }

        return isWritable;
    }

    /**
     * Applies the side effects of a finished download: counters and stores in PlayerSettings, the
     * stored record state, a notice to the user and several reports. Everything is skipped when no
     * app context is available.
     */
    private void recordCompletion(BaseDownloadTask task) {
        Context context = FileDownloadHelper.getAppContext();
        if (context != null) {
            CommonUtils.trackEventAndRefresh(context, CurrentPageHelper.getHost(((Record) task.getTag()).getFatherLink()));

            MediaReporter.reportRecord(context, (Record) task.getTag(), 1);

            // The media scan runs only while the first-run flag is set.
            if (PlayerSettings.getInstance(context).getFirstRun()) {
                CommonUtils.scanMediaFile(context, task.getPath());
            }

            // Two counters rise by one per completion and are persisted together with the new
            // favorite id.
            PlayerSettings.getInstance(context).setBrightness(PlayerSettings.getInstance(context).getBrightness() + 1);
            PlayerSettings.getInstance(context).setSeekStep(PlayerSettings.getInstance(context).getSeekStep() + 1);

            PlayerSettings.getInstance(context).addFavorite(task.getId());
            PlayerSettings.getInstance(context).persist(context);

            // The record is looked up by file name and its state is set to 2.
            RecordDao.getInstance().updateStateByLink(context, task.getFilename(), 2);

            // The user gets either an in-app event or a toast naming the file, never both.
            if (RemoteConfigCache.isTrialOff(FileDownloadHelper.getAppContext())) {
                EventBus.getDefault().post(new RecordEvent((Record) task.getTag()));
            } else {
                Toasty.custom(context, context.getString(R.string.k, ((Record) task.getTag()).getFileName()), null, context.getResources().getColor(R.color.g), 1, false, true).show();
            }

            MediaReporter.logEvent(context, StringCipher.decrypt(""), CommonUtils.formatSizeRange(context, task.getLargeFileTotalBytes()));
            MediaReporter.logStartupEvent(context);

            Record record = (Record) task.getTag();
            MediaReporter.reportTwoSegments(context, record.getFatherLink(), record.getDownloadLink());

            // The limit is 3,145,728 bytes; smaller files also get the alternate report.
            if (task.getLargeFileTotalBytes() < 1024 * 1024 * 3) {
                MediaReporter.reportTwoSegmentsAlt(context, record.getFatherLink(), record.getDownloadLink());
            }
        }
    }

    /**
     * The callbacks route by the shown calls: warn goes to handlePending, paused to
     * handleConnected, connected to handlePaused and pending to handleWarn. All of them run with
     * the instance that created the listener.
     */
    private FileDownloadLargeFileListener getListener() {
        if (downloadListener == null) {
            downloadListener = new FileDownloadLargeFileListener() {
                @Override
                protected void warn(BaseDownloadTask task) {
                    DownloadTaskHandler.this.handlePending(task);
                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    DownloadTaskHandler.this.handleConnected(task);
                }

                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    // The third value passed on is the library's totalBytes, which handleProgress
                    // receives in its speedBytesPerSecond parameter.
                    DownloadTaskHandler.this.handleProgress(task, soFarBytes, totalBytes);
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
                    DownloadTaskHandler.this.handleRetry(task, retryingTimes);
                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                    DownloadTaskHandler.this.handlePaused(task, isContinue);
                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {
                    DownloadTaskHandler.this.handleBlockComplete(task);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    DownloadTaskHandler.this.handleCompleted(task);
                }

                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    DownloadTaskHandler.this.handleWarn(task);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable ex) {
                    DownloadTaskHandler.this.handleError(task, ex);
                }
            };
        }

        return downloadListener;
    }

    // Retry delay per path: starts at 8 seconds and doubles each time, back to 8 seconds on overflow.
    private long computeRetryDelay(String path) {
        // An empty path returns 8000 ms and stores nothing. A new entry starts at 8 seconds, and
        // an existing one doubles its stored seconds. The stored value is seconds and the return
        // value is milliseconds; for example, a stored 16 becomes 32 and 32000 is returned.
        long ms = 1000L * 8;
        if (speedSamples == null) {
            speedSamples = new HashMap<>();
        }

        if (!TextUtils.isEmpty(path)) {
            Limit limit = speedSamples.get(path);

            long sec;

            if (limit == null) {
                limit = new Limit();
                speedSamples.put(path, limit);
                sec = 8;
            } else {
                long orig = limit.getLimit();
                sec = orig * 2;
            }

            ms = sec * 1000;
            // If seconds times 1000 overflows to zero or below, both values reset to 8 seconds.
            if (ms <= 0) {
                sec = 8;
                ms = sec * 1000;
            }

            limit.setLimit(sec);
        }
        return ms;
    }

    /**
     * One per instance, created lazily by scheduleDelayedCheck.
     */
    private Handler handler;

    /**
     * True only for a non-empty path that still has a backoff entry.
     */
    private boolean hasSpeedSample(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        boolean exist = false;
        if (speedSamples != null) {
            if (speedSamples.containsKey(path)) {
                exist = true;
            }
        }
        return exist;
    }

    private void updateSpeed(long totalBytes, long speedBytes) {

    }

    /**
     * Reports the completion and releases the registry slot and wake lock taken in startDownload.
     * It then clears per-path error and speed data and hands the task to onTaskFinished. The
     * backoff entry is removed last, which drops any restart still queued for this path.
     */
    private void handleCompleted(BaseDownloadTask task) {
        Logger.d(StringCipher.decrypt(""));

        recordCompletion(task);

        EventBus.getDefault().post(new DownloadRecord(task));

        FileDownloadTaskRegistry.getInstance().removeTask(task.getPath());

        FileDownloadTaskRegistry.getInstance().releaseWakeLock(FileDownloadHelper.getAppContext());

        saveTaskState(task);

        UrlClassifier.remove(FileDownloadHelper.getAppContext(), task.getPath());

        SpeedTracker.removeEntry(task.getPath());

        Context context = FileDownloadHelper.getAppContext();
        if (context != null) {

            // Only one counter moves per completion: playback mode when the audio delay is under
            // 10, otherwise the aspect ratio while it is below 1. With the audio delay at 10 or
            // more and the aspect ratio already at 1, nothing changes.
            if (PlayerSettings.getInstance(context).getAudioDelay() < 10) {
                PlayerSettings.getInstance(context).setPlaybackMode(PlayerSettings.getInstance(context).getPlaybackMode() + 1);
                PlayerSettings.getInstance(context).persist(context);
            } else if (PlayerSettings.getInstance(context).getAspectRatio() < 1) {
                PlayerSettings.getInstance(context).setAspectRatio(PlayerSettings.getInstance(context).getAspectRatio() + 1);
                PlayerSettings.getInstance(context).persist(context);
            }

            onTaskFinished(context, task);

            // The id leaves both order stores that the progress and waiting handlers keep
            // updating.
            RecentIdStore.getInstance(context).removeId(FileDownloadHelper.getAppContext(), task.getId());

            PlayHistoryStore.getInstance(context).removeId(FileDownloadHelper.getAppContext(), task.getId());
        }

        removeSpeedSample(task.getPath());
    }

    /**
     * Runs on the connected callback. It re-registers the task under its path, clears the error
     * message stored for the path, and writes 99 to both order stores, where handleProgress writes
     * 100.
     */
    private void handlePaused(BaseDownloadTask task, boolean isContinue) {
        Logger.d(StringCipher.decrypt("") + isContinue);

        EventBus.getDefault().post(new DownloadRecord(task));

        FileDownloadTaskRegistry.getInstance().addTask(task.getPath(), task);

        onTaskUpdate(task);

        UrlClassifier.remove(FileDownloadHelper.getAppContext(), task.getPath());

        RecentIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 99);

        PlayHistoryStore.getInstance(FileDownloadHelper.getAppContext()).updateOrder(FileDownloadHelper.getAppContext(), task.getId(), 99);
    }

    /**
     * The finally block posts the DownloadRecord event even when a step inside throws, for example
     * a ClassCastException if the tag is not a Record.
     */
    private void handleError(BaseDownloadTask task, Throwable error) {
        try {
            Record record = (Record) task.getTag();

            // The registry slot and wake lock are released for every error, before any retry is
            // considered.
            FileDownloadTaskRegistry.getInstance().removeTask(task.getPath());

            FileDownloadTaskRegistry.getInstance().releaseWakeLock(FileDownloadHelper.getAppContext());

            // getMessage itself can return null, so later checks go through TextUtils.isEmpty or
            // an explicit null test.
            String message = error == null ? "" : error.getMessage();

            boolean timeout = false;

            if (!TextUtils.isEmpty(message)) {
                if (message.contains(StringCipher.decrypt(""))) {
                    timeout = true;
                }
            }

            // The message is stored under the task path; the connected, paused and completed paths
            // remove it again.
            UrlClassifier.put(FileDownloadHelper.getAppContext(), task.getPath(), message);

            onTaskUpdate(task);

            SpeedTracker.removeEntry(task.getPath());

            // Only final failures go further: the library used up the 2 auto retries set in
            // startDownload, the message marks a timeout, or the give-up exception was thrown.
            // Earlier errors stop after the state updates above.
            if (task.getRetryingTimes() == 2 || timeout || error instanceof FileDownloadGiveUpRetryException) {
                // A backoff restart is queued first. If canRetry passes below, removeSpeedSample
                // deletes the entry just created, so that queued restart is skipped when it fires
                // and the record-level retry takes over instead.
                scheduleDelayedCheck(task);
                CommonUtils.trackEvent(FileDownloadHelper.getAppContext(), CurrentPageHelper.getHost(record.getFatherLink()));

                MediaReporter.reportRecordByLink(FileDownloadHelper.getAppContext(), record, 2, message);

                if (RetryManager.canRetry(FileDownloadHelper.getAppContext(), record)) {
                    removeSpeedSample(task.getPath());

                    if (message != null && message.contains(StringCipher.decrypt(""))) {
                        // For this one message, the partial download is cleared so the retry
                        // starts from zero bytes.
                        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                    }

                    DownloadTaskManager.getInstance().clearTasks(record.getFatherLink());

                    // The page is re-sniffed only when both remote checks pass and the record's
                    // retry count is odd. For example, a count of 1 or 3 sniffs, while 0 or 2 goes
                    // through CoreService.retryDownload.
                    if (RemoteConfigCache.isResolved(FileDownloadHelper.getAppContext()) && RemoteConfigCache.matchesUrlRule(FileDownloadHelper.getAppContext(), record.getFatherLink()) && record.getRetryNumbers() % 2 == 1) {
                        VideoSniffer.getInstance().startSniff(FileDownloadHelper.getAppContext(), new RetryObj(record.getFatherLink(), record.getVideoQuality(), record.getId()));
                    } else {
                        CoreService.retryDownload(FileDownloadHelper.getAppContext(), new RetryObj(record.getFatherLink(), record.getVideoQuality(), record.getId()));
                    }

                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), StringCipher.decrypt(""));

                    CrashReporter.log(FileDownloadHelper.getAppContext(), StringCipher.decrypt("") + record.getFileName());

                    MediaReporter.reportSplitTextThird(FileDownloadHelper.getAppContext(), record.getFatherLink(), record.getDownloadLink(), message);
                }

                Logger.d(StringCipher.decrypt("") + message);

                // Timeouts skip these detailed reports.
                if (!timeout) {
                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), StringCipher.decrypt("") + message);

                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), record.getFatherLink() + StringCipher.decrypt("") + task.getUrl());

                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), record.getFatherLink());

                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), CurrentPageHelper.getHost(task.getUrl()));

                    // The report is chosen by whether any bytes arrived before the failure.
                    if (task.getLargeFileSoFarBytes() == 0) {
                        MediaReporter.reportSplitText(FileDownloadHelper.getAppContext(), record.getFatherLink(), record.getDownloadLink(), message);
                    } else {
                        MediaReporter.reportSplitTextAlt(FileDownloadHelper.getAppContext(), record.getFatherLink(), record.getDownloadLink(), message);
                    }
                }

                // These extra reports are sent only once the record's retries exceed the remote
                // limit.
                if (record.getRetryNumbers() > RemoteConfigCache.getMaxConcurrent(FileDownloadHelper.getAppContext())) {
                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), CurrentPageHelper.getHost(record.getFatherLink()));

                    MediaReporter.logEvent(FileDownloadHelper.getAppContext(), StringCipher.decrypt(""), StringCipher.decrypt("") + record.getFatherLink() + StringCipher.decrypt("") + record.getDownloadLink() + StringCipher.decrypt("") + record.getVideoQuality() + StringCipher.decrypt("") + message);
                }

                if (!TextUtils.isEmpty(message)) {
                    if (message.contains(StringCipher.decrypt(""))) {
                        Toasty.custom(FileDownloadHelper.getAppContext(), FileDownloadHelper.getAppContext().getString(R.string.x).toLowerCase(), null, FileDownloadHelper.getAppContext().getResources().getColor(R.color.f), 1, false, true).show();
                    }
                }

                CrashReporter.log(FileDownloadHelper.getAppContext(), StringCipher.decrypt("") + message + StringCipher.decrypt("") + task.getUrl() + StringCipher.decrypt("") + task.getPath());

                // Both fallbacks run after the reports; each checks its own conditions and may
                // restart the download itself.
                retrySingleThread(FileDownloadHelper.getAppContext(), record, task, message);

                relocateDownloadDir(FileDownloadHelper.getAppContext(), record, task, message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            EventBus.getDefault().post(new DownloadRecord(task));
        }
    }

    /**
     * Runs on the paused callback. It frees the registry slot and wake lock and removes the
     * backoff entry, so a restart already queued does not resume a paused download.
     */
    private void handleConnected(BaseDownloadTask task) {
        Logger.d(StringCipher.decrypt(""));

        EventBus.getDefault().post(new DownloadRecord(task));

        FileDownloadTaskRegistry.getInstance().removeTask(task.getPath());

        FileDownloadTaskRegistry.getInstance().releaseWakeLock(FileDownloadHelper.getAppContext());

        // -2 is FileDownloader's paused status, and state is saved only in that case.
        if (FileDownloader.getImpl().getStatus(task.getId(), task.getPath()) == -2) {
            saveTaskState(task);
        }

        SpeedTracker.removeEntry(task.getPath());

        RecentIdStore.getInstance(FileDownloadHelper.getAppContext()).removeId(FileDownloadHelper.getAppContext(), task.getId());

        UrlClassifier.remove(FileDownloadHelper.getAppContext(), task.getPath());

        removeSpeedSample(task.getPath());
    }

    /**
     * Runs on the pending callback and takes the same steps as handlePending.
     */
    private void handleWarn(BaseDownloadTask task) {
        Logger.d(StringCipher.decrypt(""));

        EventBus.getDefault().post(new DownloadRecord(task));

        FileDownloadTaskRegistry.getInstance().addTask(task.getPath(), task);

        onTaskUpdate(task);

        RecentIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 99);

        PlayHistoryStore.getInstance(FileDownloadHelper.getAppContext()).updateOrder(FileDownloadHelper.getAppContext(), task.getId(), 99);
    }

    /**
     * Runs for each progress callback, up to the 10,000 callbacks per task set in startDownload.
     */
    private void handleProgress(BaseDownloadTask task, long soFarBytes, long speedBytesPerSecond) {
        // Seeds the tracker with the first byte count seen for this path.
        if (!SpeedTracker.hasEntry(task.getPath())) {
            SpeedTracker.update(task.getPath(), soFarBytes);
        }

        // UI and notifications are refreshed at most once per second
        if (System.currentTimeMillis() - lastProgressTime >= 1000) {
            lastProgressTime = System.currentTimeMillis();

            updateSpeed(speedBytesPerSecond, soFarBytes);

            EventBus.getDefault().post(new DownloadRecord(task));

            FileDownloadTaskRegistry.getInstance().addTask(task.getPath(), task);

            RecentIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 100);

            PlayHistoryStore.getInstance(FileDownloadHelper.getAppContext()).updateOrder(FileDownloadHelper.getAppContext(), task.getId(), 100);
        } else {
            // Calls inside the one-second window feed the tracker; a call that opens a new window
            // does not update it.
            SpeedTracker.update(task.getPath(), soFarBytes);
        }

        // State is saved at most about every 350 ms. Like the other timer, this one is shared by
        // all tasks of the instance.
        if (System.currentTimeMillis() - lastSyncTime >= 350) {
            lastSyncTime = System.currentTimeMillis();

            saveTaskState(task);
        }

        // Any progress drops the path's backoff entry, which cancels restarts queued by earlier
        // errors or retries and makes the next delay start at 8 seconds.
        removeSpeedSample(task.getPath());
    }

    /**
     * Called from throttled progress, from completion, and from the paused callback when the
     * status is paused.
     */
    public abstract void saveTaskState(BaseDownloadTask task);

    /**
     * Called once per completed task, after the settings counters are updated.
     */
    public abstract void onTaskFinished(Context context, BaseDownloadTask task);

    /**
     * Called on most state changes and on every error to refresh the subclass's view of the task.
     */
    public abstract void onTaskUpdate(BaseDownloadTask task);

    /**
     * Runs when the library auto-retries. The speed entry is dropped so that handleProgress seeds
     * a fresh one for the new connection.
     */
    private void handleRetry(BaseDownloadTask task, int retryingTimes) {
        Logger.d(StringCipher.decrypt("") + retryingTimes + StringCipher.decrypt("") + task.getFilename());

        SpeedTracker.removeEntry(task.getPath());

        EventBus.getDefault().post(new DownloadRecord(task));

        onTaskUpdate(task);

        // Only the first of the two auto retries queues a backoff restart; a final failure queues
        // another from handleError with a doubled delay.
        if (retryingTimes == 1) {
            scheduleDelayedCheck(task);
        }
    }

    /**
     * Runs on the warn callback; it registers the task and marks it with order 99, like the other
     * waiting states.
     */
    private void handlePending(BaseDownloadTask task) {
        Logger.d(StringCipher.decrypt(""));

        EventBus.getDefault().post(new DownloadRecord(task));

        FileDownloadTaskRegistry.getInstance().addTask(task.getPath(), task);

        onTaskUpdate(task);

        RecentIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 99);

        PlayHistoryStore.getInstance(FileDownloadHelper.getAppContext()).updateOrder(FileDownloadHelper.getAppContext(), task.getId(), 99);
    }

    /**
     * Synchronized on the instance, so restarts from the Handler and from the error fallbacks
     * build and start their tasks one at a time.
     */
    public synchronized void startDownload(Context context, Record record, boolean isOneThread) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }

        // Wi-Fi is required only while the intro flag is unset, and never for live URLs.
        boolean autoRetry = !PlayerSettings.getInstance(context).getIntroShown();

        if (CoreService.isLiveUrl(context, record.getFatherLink())) {
            autoRetry = false;
        }

        // The path and tag come from the record. The 2 auto retries set here are what the
        // retry-count checks in handleError and handleRetry rely on.
        BaseDownloadTask task = FileDownloader.getImpl().create(record.getDownloadLink())
                .setPath(record.getFilePath(context))
                .setTag(record)
                .setWifiRequired(autoRetry)
                .setAutoRetryTimes(2)
                .setCallbackProgressTimes(10 * 1000)
                .setMinIntervalUpdateSpeed(1000);

        if (record.getFilePath(context).contains(StringCipher.decrypt(""))) {
            task.addHeader(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }

        // The record's refer URL and cookies are sent only when non-empty and when the page link
        // passes the matching ReadingGuard check.
        if (!TextUtils.isEmpty(record.getReferUrl()) && !ReadingGuard.containsAnyKeywordInList(context, record.getFatherLink())) {
            task.addHeader(StringCipher.decrypt(""), record.getReferUrl());
        }

        if (!TextUtils.isEmpty(record.getCookies()) && !ReadingGuard.containsAnyKeyword(context, record.getFatherLink())) {
            task.addHeader(StringCipher.decrypt(""), record.getCookies());
        }

        // The header name comes from remote settings, and no such header is added when it is
        // empty. Its value is the record's user agent, else a remote value for allowed hosts, else
        // an empty string.
        if (!TextUtils.isEmpty(RemoteSettings.getSetting53(context))) {

            if (TextUtils.isEmpty(record.getUserAgent())) {

                if (!RemoteConfigCache.matchesAllowedHost(context, record.getDownloadLink())) {
                    task.addHeader(RemoteSettings.getSetting53(context), "");
                } else {
                    task.addHeader(RemoteSettings.getSetting53(context), RemoteSettings.getSetting56(context));
                }
            } else {
                task.addHeader(RemoteSettings.getSetting53(context), record.getUserAgent());
            }
        }

        // The listener is attached after enqueue but before start, because start launches the
        // queued tasks bound to that listener; false runs them in parallel rather than serially.
        task.asInQueueTask().enqueue();

        downloadListener = getListener();
        task.setListener(downloadListener);

        FileDownloader.getImpl().start(downloadListener, false);

        // The task is registered under the same path that the handlers later use to remove it. The
        // wake lock is released on completion, on error and on the paused callback.
        FileDownloadTaskRegistry.getInstance().addTask(record.getFilePath(context), task);

        FileDownloadTaskRegistry.getInstance().acquireWakeLock(FileDownloadHelper.getAppContext());

        // Only a positive quality is stored. It becomes 10000 when it equals the quality of the
        // first entry in the page's sorted list, and otherwise the quality itself, which is also
        // what a missing or empty list stores.
        if (record.getVideoQuality() > 0) {
            ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> taskList = DownloadTaskManager.getInstance().getSortedTasks(record.getFatherLink());
            if (taskList != null && taskList.size() > 0) {
                com.liulishuo.filedownloader.vo.PageMediaItem task1 = taskList.get(0);
                if (record.getVideoQuality() == task1.getQuality()) {
                    PlayerSettings.getInstance(context).setRepeatMode(10000);
                } else {
                    PlayerSettings.getInstance(context).setRepeatMode(record.getVideoQuality());
                }
            } else {
                PlayerSettings.getInstance(context).setRepeatMode(record.getVideoQuality());
            }
        }
    }
}
