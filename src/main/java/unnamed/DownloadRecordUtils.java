/*
 * Turns the download tasks found for a page URL into Record objects for a list, and keeps that
 * list ordered. loadRecords merges each task from DownloadTaskManager with any record RecordDao
 * already holds for the task's URL. refreshRecords later copies a task's size onto its matching
 * record, re-sorts the list and notifies the adapter. Both methods change the caller's ArrayList
 * in place.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadRecordUtils {

    /**
     * Appends to records without clearing it, so a second call with the same list adds the entries
     * again.
     */
    public static void loadRecords(Context context, String url, ArrayList<Record> records) {
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> tasks = DownloadTaskManager.getInstance()
                .getSortedTasks(url);

        for (int i = 0; i < tasks.size(); i++) {
            com.liulishuo.filedownloader.vo.PageMediaItem t = tasks.get(i);
            Record record = RecordDao.getInstance()
                    .findRecord(context, t.getUrl());
            // With no stored record, a new one takes all of the task's metadata. A stored record
            // keeps its own metadata and only has its exist flag, quality and links refreshed,
            // with the father link set to the url argument.
            if (record == null) {
                record = CommonUtils.createRecord(context, t.getUrl(), t.getFatherUrl(), t.getFileType(), t.getFileName());
                record.setVideoQuality(t.getQuality());
                record.setVideoLength(t.getDuration());
                record.setVideoThumbnail(t.getThumbnail());
                record.setSize(t.getSize());
                record.setContent(t.getDisplayName());
                record.setReferUrl(t.getReferUrl());
            } else {
                record.setExist(true);
                record.setVideoQuality(t.getQuality());
                record.setDownloadLink(t.getUrl());
                record.setFatherLink(url);
            }
            // Cookie and user agent are overwritten only when the task has a non-empty value.
            if (!TextUtils.isEmpty(t.getCookie())) {
                record.setCookies(t.getCookie());
            }
            if (!TextUtils.isEmpty(t.getUserAgent())) {
                record.setUserAgent(t.getUserAgent());
            }
            records.add(record);
        }


    }

    public static void refreshRecords(final Context context, final BaseAdapter adapter, final com.liulishuo.filedownloader.vo.PageMediaItem task, ArrayList<Record> records) {
        // Only the first record whose download link equals the task URL is updated.
        for (int i = 0; i < records.size(); i++) {
            final Record r = records.get(i);
            if (r.getDownloadLink().equals(task.getUrl())) {
                r.setSize(task.getSize());

                break;
            }
        }
        // Sorts descending, by quality when both records have a positive quality and by size
        // otherwise. Example: qualities 1080 and 720 put 1080 first; if one quality is 0, sizes 50
        // and 80 put 80 first. Lists of zero or one item are not sorted.
        if (records.size() > 1) {
            try {
                Collections.sort(records, new Comparator<Record>() {
                    @Override
                    public int compare(Record r1, Record r2) {
                        if (r2.getVideoQuality() > 0 && r1.getVideoQuality() > 0) {
                            return Integer.compare(r2.getVideoQuality(), r1.getVideoQuality());
                        } else {
                            return Long.compare(r2.getSize(), r1.getSize());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
