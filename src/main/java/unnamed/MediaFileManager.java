/*
 * Keeps download records in RecordDao in step with files on disk. A deleted path removes its
 * record and posts a DeleteTaskEvent, and a renamed or moved path updates the record's file name
 * and folder. Each public entry point that touches the database re-submits itself to
 * RecentMediaStorage's executor when it is called on the main thread. Records are matched by the
 * URL derived from the path plus a folder or full-path check.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;

import java.io.File;
import java.util.List;

public class MediaFileManager {
    

    public static void refreshResources(Context context) {
        if (AppContext.getInstance() != null && context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                AppContext.applyLocale(resources, AppContext.getInstance().getLocale());
            }
        }
    }

    private static void notifyRecordDeleted(String path) {
        Record record = findRecordForPath(path);
        if (record != null) {
            // The event is posted only when the delete reports success, so listeners never hear of
            // a record that is still stored.
            if (RecordDao.getInstance().deleteRecord(AppContext.getAppContext(), record.getId())) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new DeleteTaskEvent(record.getId()));
            }
        }
    }

    public static String getDownloadDirectory() {
        // The playlist-name setting holds a custom directory; when it is empty, the storage root
        // plus "/Download" is used.
        String downloadDir = PlayerSettings.getInstance(AppContext.getAppContext()).getPlaylistName();
        return TextUtils.isEmpty(downloadDir) ? StorageUtils.getStorageRoot() + "/Download" : downloadDir;
    }

    private static Record findRecordForPath(@NonNull String path) {
        Record record = RecordDao.getInstance().findByUrl(AppContext.getInstance(), TimeFormatter.pathToUrl(path));
        // A URL match alone is not enough: the path must also start with the record's folder or
        // equal its full file path, ignoring case. For example, a record in /sdcard/Download
        // matches /sdcard/Download/a.mp4.
        if (record != null && (path.startsWith(record.getFileDir()) || path.equalsIgnoreCase(record.getFilePath(AppContext.getAppContext())))) {
            return record;
        }
        return null;
    }

    public static void removeRecordsForPaths(Iterable<String> paths) {
        if (paths == null) {
            return;
        }
        // On the main thread the same call is handed to the executor and this call returns at
        // once, so the caller never runs the database work itself. No result is reported back.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            RecentMediaStorage.getExecutor().execute(() -> removeRecordsForPaths(paths));
            return;
        }

        for (String path : paths) {
            notifyRecordDeleted(path);
        }
    }

    public static void updateRecordPath (String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            RecentMediaStorage.getExecutor().execute(() -> updateRecordPath(srcPath, dstPath));
            return;
        }

        updateRecordLocation(srcPath, dstPath);
    }

    public static void moveRecordsToDirectory(List<Pair<String, String>> pairs) {
        if (pairs == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            RecentMediaStorage.getExecutor().execute(() -> moveRecordsToDirectory(pairs));
            return;
        }

        boolean moved = false;

        for (Pair<String, String> pair : pairs) {
            // The non-short-circuit |= makes every pair update run, and moved is true if any one
            // record changed.
            moved |= updateRecordLocation(pair.first, pair.second);
        }

        // Only the first pair's source and target folders are used, so the sweep below assumes all
        // pairs moved between the same two folders. It then updates records for every audio file
        // now in the target folder and notifies MediaFileMapper of each one.
        if (moved && !pairs.isEmpty()) {
            Pair<String, String> aPair = pairs.get(0);
            String targetDir = FileTypeUtils.getParentDir(aPair.second);
            String sourceDir = FileTypeUtils.getParentDir(aPair.first);
            File target = new File(targetDir);
            if (target.exists()) {
                File[] files = target.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (MediaListHelper.isAudioFile(f)) {
                            updateRecordLocation(new File(sourceDir, f.getName()).getPath(), f.getPath());
                            MediaFileMapper.notifyFileChanged(AppContext.getAppContext(), f.getPath());
                        }
                    }
                }
            }
        }
    }

    private static boolean updateRecordLocation(String srcPath, String dstPath) {
        Record record = findRecordForPath(srcPath);
        if (record != null) {
            File target = new File(dstPath);
            String parentDir = target.getParent();
            record.setFileName(target.getName());

            // The same folder means a plain rename and the narrower update; otherwise the new
            // folder is stored too. A destination with no parent gives null, which never equals
            // the folder, so the folder is set to null.
            if (record.getFileDir().equals(parentDir)) {
                RecordDao.getInstance().updateFileName(AppContext.getAppContext(), record);
            } else {
                record.setFileDir(parentDir);
                RecordDao.getInstance().updateFileNameAndOther(AppContext.getAppContext(), record);
            }
            return true;
        }
        return false;
    }

    public static void setStorageLocationFlag(boolean isExternal) {
        // The volume setting is reused to store 2 for external and 0 otherwise.
        // CardFactory.loadRecentCards and InterstitialAdManager.loadAd act only while it is 0. The
        // setting is persisted only when it changes.
        int flag = isExternal ? 2 : 0;
        PlayerSettings settings = PlayerSettings.getInstance(AppContext.getAppContext());
        if (settings.getVolume() != flag) {
            settings.setVolume(flag);
            settings.persist(AppContext.getAppContext());
        }
    }

}
