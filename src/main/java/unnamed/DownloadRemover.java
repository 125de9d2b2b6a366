/*
 * Pauses downloads. For each qualifying record it stops retries through RetryManager, then pauses
 * the matching FileDownloader tasks.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.List;

public class DownloadRemover {

    public static void removeDownloads(Context context, List<Record> vos) {
        if (context == null || vos == null || vos.size() == 0) {
            return;
        }
        try {
            for (Record vo : vos) {
                // Records with file type 1000, 1001 or 1002, or with download state 2, keep their
                // retry state.
                if (vo.getFileType() == 1000 || vo.getFileType() == 1002 || vo.getFileType() == 1001 || vo.getDownloadState() == 2) {
                    continue;
                }
                RetryManager.pauseRetry(context, vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
        DownloadTaskHandler.clearSpeedSamples();
    }

    public static void removeDownload(Context context, Record vo) {
        if (context == null || vo == null) {
            return;
        }
        try {
            RetryManager.pauseRetry(context, vo);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        // The id is rebuilt from the link and the path, so it only matches a task started with the
        // same pair.
        com.liulishuo.filedownloader.FileDownloader.getImpl().pause(FileDownloadUtils.generateId(vo.getDownloadLink(), vo.getFilePath(context)));
    }
}
