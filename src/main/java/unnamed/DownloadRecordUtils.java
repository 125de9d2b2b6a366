package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadRecordUtils {

    public static void loadRecords(Context context, String url, ArrayList<Record> records) {
        ArrayList<com.liulishuo.filedownloader.vo.a_2> tasks = DownloadTaskManager.getInstance()
                .getSortedTasks(url);

        for (int i = 0; i < tasks.size(); i++) {
            com.liulishuo.filedownloader.vo.a_2 t = tasks.get(i);
            Record record = RecordDao.getInstance()
                    .findRecord(context, t.c());
            if (record == null) {
                record = CommonUtils.createRecord(context, t.c(), t.d(), t.f(), t.e());
                record.setVideoQuality(t.m());
                record.setVideoLength(t.l());
                record.setVideoThumbnail(t.o());
                record.setSize(t.j());
                record.setContent(t.a());
                record.setReferUrl(t.i());
            } else {
                record.setExist(true);
                record.setVideoQuality(t.m());
                record.setDownloadLink(t.c());
                record.setFatherLink(url);
            }
            if (!TextUtils.isEmpty(t.b())) {
                record.setCookies(t.b());
            }
            if (!TextUtils.isEmpty(t.k())) {
                record.setUserAgent(t.k());
            }
            records.add(record);
        }


    }

    public static void refreshRecords(final Context context, final BaseAdapter adapter, final com.liulishuo.filedownloader.vo.a_2 task, ArrayList<Record> records) {
        for (int i = 0; i < records.size(); i++) {
            final Record r = records.get(i);
            if (r.getDownloadLink().equals(task.c())) {
                r.setSize(task.j());

                break;
            }
        }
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
