/*
 * Tells the downloader how many connections to open for a file, based on the record found by its
 * link and on the file size.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class ThreadCountPolicy implements FileDownloadHelper.ConnectionCountAdapter {
    
    private Context context;
    
    public ThreadCountPolicy(Context context) {
        this.context = context;
    }
    
    @Override
    public int determineConnectionCount(int downloadId, String downloadLink, String path, long size) {
        int ret = 1;
        Record record = RecordDao.getInstance().findByUrl(context, downloadLink);
        boolean fastDownload = false;
        if(record != null) {
            int threadNum = record.getThreadNum();
            if(threadNum > 0) {
                if(size < 1 * 1024 * 1024) {
                    return 1;
                }
                return threadNum;
            }
            fastDownload = record.isbSpeedUp();
        }

        int max = fastDownload ? 2 : 1;

        if(size < 1 * 1024 * 1024) {
            ret = max * 1;
        } else if(size < 5 * 1024 * 1024){
            ret = max * 2;
        } else if(size < 5 * 10 * 1024 * 1024) {
            ret = max * 3;
        } else {
            ret = max * 4;
        }

        return ret;
    }
}
