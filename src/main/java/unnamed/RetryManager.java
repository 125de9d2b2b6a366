package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.vo.RetryObj;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Restarts downloads that stopped. A failed download is retried a few times with a fresh link
 * parsed again from its page; "resume all" and a network that comes back hand the stopped
 * records to the downloading page's handler (message 8), one every half second. Records the
 * user paused are left alone until the user resumes them.
 */
public class RetryManager {

    private static final int MSG_RETRY = 8;
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_SPACING_MS = 500;

    /**
     * Ids of the records the user paused.
     */
    private static final HashSet<Long> pausedIds = new HashSet<>();
    /**
     * Failed records waiting for their page to be parsed again, by page link and quality.
     */
    private static final HashMap<String, Record> waitingForLink = new HashMap<>();

    public interface RecordCallback {
        void onRecordReady(Record record);
    }

    public interface RetryListener {
        /**
         * The record has its new link: start it again.
         */
        void onRetryStart(Record record);

        /**
         * The record's old link is done with: drop what was downloaded from it.
         */
        void onRetryFinish(Record record);
    }

    private static String key(String fatherLink, int quality) {
        return fatherLink + "#" + quality;
    }

    private static boolean isStopped(Context context, Record record) {
        byte status = FileDownloader.getImpl().getStatus(record.getDownloadLink(), record.getFilePath(context));
        return status == -1 || status == -2 || status == 0;
    }

    private static boolean isDownload(Record record) {
        int type = record.getFileType();
        return type != 1000 && type != 1001 && type != 1002 && record.getDownloadState() != 2;
    }

    /**
     * The user paused the record: no automatic retry until it is resumed.
     */
    public static synchronized void pauseRetry(Context context, Record record) {
        pausedIds.add(record.getId());
        waitingForLink.remove(key(record.getFatherLink(), record.getVideoQuality()));
    }

    /**
     * A download failed: true, with one more retry counted and stored, while the record has
     * retries left and the user has not paused it. The record then waits for its new link.
     */
    public static synchronized boolean canRetry(Context context, Record record) {
        if (record == null || pausedIds.contains(record.getId()) || record.getRetryNumbers() >= MAX_RETRIES
                || TextUtils.isEmpty(record.getFatherLink())) {
            return false;
        }
        record.setRetryNumbers(record.getRetryNumbers() + 1);
        RecordDao.getInstance().updateOther(context, record);
        waitingForLink.put(key(record.getFatherLink(), record.getVideoQuality()), record);
        return true;
    }

    /**
     * The page of a failed download was parsed again. With links found, the waiting record takes
     * the one of its quality (else the best one), drops the data of its old link and starts
     * again; without, it stays failed.
     */
    public static void retryWithQuality(Context context, String url, boolean found, RetryObj retryObj, RetryListener listener) {
        if (retryObj == null) {
            return;
        }
        Record record;
        synchronized (RetryManager.class) {
            record = waitingForLink.remove(key(retryObj.getFatherUrl(), retryObj.getVideoQuality()));
        }
        if (record == null || !found) {
            return;
        }
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> items = DownloadTaskManager.getInstance().getSortedTasks(url);
        if (items == null || items.isEmpty()) {
            return;
        }
        com.liulishuo.filedownloader.vo.PageMediaItem item = items.get(0);
        for (com.liulishuo.filedownloader.vo.PageMediaItem candidate : items) {
            if (candidate.getQuality() == record.getVideoQuality()) {
                item = candidate;
                break;
            }
        }
        String link = item.getUrl();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (listener != null) {
            listener.onRetryFinish(record);
        }
        record.setDownloadLink(link);
        RecordDao.getInstance().updateDownloadLink(context, record, link);
        EventBus.getDefault().post(new RecordWrapper(record));
        if (listener != null) {
            listener.onRetryStart(record);
        }
    }

    /**
     * "Resume all": the pauses are lifted and every stopped download goes to the handler.
     */
    public static void scheduleRetries(Context context, List<Record> records, Handler handler, String text) {
        if (context == null || records == null || handler == null) {
            return;
        }
        int count = 0;
        for (Record record : records) {
            if (!isDownload(record)) {
                continue;
            }
            synchronized (RetryManager.class) {
                pausedIds.remove(record.getId());
            }
            if (isStopped(context, record)) {
                post(handler, record, count++);
            }
        }
        if (!TextUtils.isEmpty(text)) {
            MessageUtils.show(context, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The network is there again: failed downloads the user did not pause go to the handler.
     */
    public static void rescheduleAll(Context context, List<Record> records, Handler handler) {
        if (context == null || records == null || handler == null) {
            return;
        }
        int count = 0;
        for (Record record : records) {
            boolean paused;
            synchronized (RetryManager.class) {
                paused = pausedIds.contains(record.getId());
            }
            if (isDownload(record) && !paused
                    && FileDownloader.getImpl().getStatus(record.getDownloadLink(), record.getFilePath(context)) == -1) {
                post(handler, record, count++);
            }
        }
    }

    private static void post(Handler handler, Record record, int index) {
        Message msg = Message.obtain(handler, MSG_RETRY, record);
        handler.sendMessageDelayed(msg, index * RETRY_SPACING_MS);
    }

    /**
     * Message 8 of the downloading page: the record starts unless it runs already.
     */
    public static void handleRetryMessage(Context context, Message msg, BaseAdapter adapter, RecordCallback callback) {
        if (context == null || !(msg.obj instanceof Record)) {
            return;
        }
        Record record = (Record) msg.obj;
        if (isStopped(context, record) && callback != null) {
            callback.onRecordReady(record);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
