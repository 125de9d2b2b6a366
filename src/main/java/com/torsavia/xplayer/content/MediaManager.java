package com.torsavia.xplayer.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.fragments.HiddenFolderListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.FileTypeUtils;
import unnamed.MediaFileMapper;
import unnamed.PreferenceUtils;

import video.player.videoplayes.R;

/**
 * Finds the device's videos (MediaStore) and groups them by folder, and sorts media lists. A
 * scan runs on its own thread and ends with message 0x126, whose obj is the List of MediaGroup,
 * sent to every handler added with addHandler.
 */
public class MediaManager {
    public static final int MSG_SCAN_DONE = 0x126;

    public static final int SORT_NAME = 0;
    public static final int SORT_DATE = 1;
    public static final int SORT_SIZE = 2;
    public static final int SORT_DURATION = 3;

    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Starts a scan; the result is also kept by MediaFolderProvider before the handlers get it.
     */
    public static void startScan() {
        new Thread("MediaScan") {
            @Override
            public void run() {
                List<MediaGroup> groups = scan(AppContext.getAppContext());
                MediaFolderProvider.setScanResult(groups);
                for (Handler handler : handlers) {
                    handler.obtainMessage(MSG_SCAN_DONE, groups).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * The scanned videos: first a primary group holding every video, then one group per folder
     * (key = folder path), folders by name. Files that are gone, hidden ones (unless shown in the
     * settings) and those in folders hidden by the user are left out. Each file carries its
     * history record, if any.
     */
    @WorkerThread
    public static List<MediaGroup> scan(Context context) {
        boolean showHidden = PreferenceUtils.getPreferences(context).getBoolean("lH9wboin", false);
        Set<String> hiddenFolders = HiddenFolderListFragment.getSavedFolders(false);
        Map<String, RecentMediaStorage.DBBean> records = new HashMap<>();
        for (RecentMediaStorage.DBBean bean : new RecentMediaStorage(context).query(null, Integer.MAX_VALUE)) {
            records.put(bean.path, bean);
        }

        ArrayList<MediaFileInfo> all = new ArrayList<>();
        Map<String, List<MediaFileInfo>> byFolder = new LinkedHashMap<>();
        String[] columns = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED};
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists() || (!showHidden && MediaFileMapper.isHidden(path))) {
                    continue;
                }
                String folder = file.getParent();
                if (folder == null || (hiddenFolders != null
                        && hiddenFolders.contains(folder.toLowerCase(Locale.ENGLISH)))) {
                    continue;
                }
                MediaFileInfo info = new MediaFileInfo();
                String name = cursor.getString(1);
                info.setFileName(TextUtils.isEmpty(name) ? file.getName() : name);
                info.setFilePath(path);
                info.setDuration(cursor.getLong(2));
                // As everywhere in the media lists, dateAdded holds the byte size and position
                // the modification time.
                info.dateAdded = cursor.isNull(3) ? file.length() : cursor.getLong(3);
                info.setPosition(cursor.isNull(4) ? file.lastModified() : cursor.getLong(4) * 1000L);
                RecentMediaStorage.DBBean record = records.get(path);
                if (record != null) {
                    info.setRecentRecord(record);
                }
                all.add(info);
                List<MediaFileInfo> files = byFolder.get(folder);
                if (files == null) {
                    files = new ArrayList<>();
                    byFolder.put(folder, files);
                }
                files.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int sortType = PreferenceUtils.getPrefs(context).getInt("sort_by", SORT_NAME);
        boolean desc = PreferenceUtils.getPrefs(context).getBoolean("sort_by_desc", false);
        List<MediaGroup> groups = new ArrayList<>(byFolder.size() + 1);
        for (Map.Entry<String, List<MediaFileInfo>> entry : byFolder.entrySet()) {
            List<MediaFileInfo> files = entry.getValue();
            sortFiles(files, sortType, desc);
            long latest = 0;
            for (MediaFileInfo info : files) {
                latest = Math.max(latest, info.getPosition());
            }
            groups.add(new MediaGroup(FileTypeUtils.getFileName(entry.getKey()), entry.getKey(), files, latest));
        }
        Collections.sort(groups, (a, b) -> comparePaths(a.name, b.name));
        sortFiles(all, sortType, desc);
        MediaGroup primary = new MediaGroup(context.getString(R.string.main_all_videos), MediaFileMapper.ROOT_PATH, all);
        primary.isPrimary = true;
        groups.add(0, primary);
        return groups;
    }

    /**
     * Paths of the folders that hold videos, for the hidden-folder settings.
     */
    @WorkerThread
    public static List<String> getVideoFolderPaths() {
        List<String> paths = new ArrayList<>();
        for (MediaGroup group : scan(AppContext.getAppContext())) {
            if (!group.isPrimary) {
                paths.add(group.key);
            }
        }
        return paths;
    }

    /**
     * Sorts by SORT_NAME, SORT_DATE, SORT_SIZE or SORT_DURATION, ascending unless desc; equal
     * items keep name order.
     */
    public static void sortFiles(List<MediaFileInfo> files, int sortType, boolean desc) {
        if (files == null || files.size() < 2) {
            return;
        }
        Comparator<MediaFileInfo> byName = (a, b) -> comparePaths(a.getFileName(), b.getFileName());
        Comparator<MediaFileInfo> comparator;
        switch (sortType) {
            case SORT_DATE:
                comparator = (a, b) -> Long.compare(a.getPosition(), b.getPosition());
                break;
            case SORT_SIZE:
                comparator = (a, b) -> Long.compare(a.dateAdded, b.dateAdded);
                break;
            case SORT_DURATION:
                comparator = (a, b) -> Long.compare(a.getDuration(), b.getDuration());
                break;
            default:
                comparator = byName;
                break;
        }
        if (desc) {
            comparator = comparator.reversed();
        }
        Collections.sort(files, comparator.thenComparing(byName));
    }

    /**
     * Compares names or paths the way people read them: case-insensitive, and runs of digits by
     * their value ("Clip 2" before "Clip 10"). Null comes first.
     */
    public static int comparePaths(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i), cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int si = i, sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) i++;
                while (j < b.length() && Character.isDigit(b.charAt(j))) j++;
                String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
                String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
                int c = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
                if (c != 0) {
                    return c;
                }
            } else {
                int c = Character.compare(Character.toLowerCase(ca), Character.toLowerCase(cb));
                if (c != 0) {
                    return c;
                }
                i++;
                j++;
            }
        }
        int c = (a.length() - i) - (b.length() - j);
        return c != 0 ? c : a.compareTo(b);
    }

    /**
     * Called when a file is opened from a list. Once it has played, the kept scan no longer shows
     * its resume position, so the next list that asks MediaFolderProvider.needsScan scans again.
     */
    public static void updatePathState(String path, boolean played) {
        if (played && path != null) {
            MediaFolderProvider.markStale();
        }
    }
}
