/*
 * Keeps a singleton in-memory list of audio files built from three background loaders: an audio
 * query, the stored music list and a folder walk. refresh runs them on the AsyncTask pool, and
 * each posts its list to a main-looper Handler. The handler prunes entries whose files are gone,
 * merges the new ones, tells listeners which source arrived and sends an extra update after every
 * third message. mediaFiles and knownPaths form one piece of state changed on the main thread, and
 * knownPaths is the dedup index addFiles relies on.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MediaManager;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.fragments.HiddenFolderListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MediaLibraryCache {

    // Loading source markers
    private static final int SOURCE_RECENT_FILES = 1;
    /**
     * These codes serve both as Message.what and as the source argument of onMediaSelected.
     * SOURCE_PARTIAL_UPDATE is never posted by a loader; only the handler sends it, after every
     * third message.
     */
    private static final int SOURCE_DATABASE = 2;
    private static final int SOURCE_FULL_SCAN = 3;
    private static final int SOURCE_PARTIAL_UPDATE = 5;

    /**
     * Created eagerly when the class loads, so the constructor sets the static handler before any
     * loader task can post to it.
     */
    private static final MediaLibraryCache instance = new MediaLibraryCache();

    private final LinkedList<MediaSelectionListener> listeners = new LinkedList<>();
    /**
     * Holds the path of every entry in mediaFiles; each add or removal must update both, or
     * isAlreadyAdded gives wrong answers.
     */
    private final Set<String> knownPaths;
    private final ArrayList<MediaFileInfo> mediaFiles;

    private final Executor asyncExecutor;
    /**
     * A single thread, so saves of scan snapshots run one at a time in the order they were
     * submitted.
     */
    private final Executor singleExecutor;
    /**
     * Counts loader messages handled since the last partial update; it is only touched on the main
     * thread.
     */
    private int messageCount;

    private static Handler handler;

    private MediaLibraryCache() {
        this.asyncExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        this.singleExecutor = Executors.newSingleThreadExecutor();
        this.mediaFiles = new ArrayList<>();
        this.knownPaths = new HashSet<>();

        // Bound to the main Looper, so every merge and listener call runs on the main thread,
        // whichever pool thread posted the message.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Pruning comes first, so listeners never get files deleted since the last merge.
                // A null or empty incoming list still causes pruning and notification.
                removeMissingFiles();
                List<MediaFileInfo> incoming = (List<MediaFileInfo>) msg.obj;
                addFiles(incoming);
                messageCount++;

                if (msg.what == SOURCE_RECENT_FILES) {
                    if (listeners != null) {
                        for (MediaSelectionListener l : listeners) {
                            // Listeners get the live mediaFiles list, which later messages and
                            // public methods keep changing.
                            l.onMediaSelected(mediaFiles, SOURCE_RECENT_FILES);
                        }
                    }
                } else if (msg.what == SOURCE_DATABASE) {
                    if (listeners != null) {
                        for (MediaSelectionListener l : listeners) {
                            l.onMediaSelected(mediaFiles, SOURCE_DATABASE);
                        }
                    }
                } else if (msg.what == SOURCE_FULL_SCAN) {
                    if (listeners != null) {
                        for (MediaSelectionListener l : listeners) {
                            l.onMediaSelected(mediaFiles, SOURCE_FULL_SCAN);
                        }
                    }
                    // The list is copied before going to the save thread, so later main-thread
                    // edits to mediaFiles do not change what is saved.
                    ArrayList<MediaFileInfo> snapshot = new ArrayList<>(mediaFiles);
                    singleExecutor.execute(() -> {
                        MusicLibrary.getInstance().saveMusicList(snapshot);
                    });
                }

                // One refresh posts three messages, so with the counter at 0 the extra update
                // follows the third of them, in whatever order they arrive.
                if (messageCount >= 3) {
                    messageCount = 0;
                    if (listeners != null) {
                        for (MediaSelectionListener l : listeners) {
                            l.onMediaSelected(mediaFiles, SOURCE_PARTIAL_UPDATE);
                        }
                    }
                }
            }
        };
    }

    /**
     * Merges a batch, skipping files in hidden folders, paths already known and files not on disk,
     * then sorts once if anything was added.
     */
    private void addFiles(List<MediaFileInfo> newFiles) {
        if (newFiles == null || newFiles.isEmpty()) {
            return;
        }

        Set<String> hiddenFolders = HiddenFolderListFragment.getSavedFolders(true);
        boolean added = false;
        long currentTime;
        RecentMediaStorage recentDb = null;

        for (MediaFileInfo file : newFiles) {
            // The folder path is lowercased with Locale.ENGLISH before the lookup, so only
            // lowercase entries in the hidden set can match.
            boolean isHiddenFolder = hiddenFolders != null
                    && file.getFolderPath() != null
                    && hiddenFolders.contains(file.getFolderPath().toLowerCase(Locale.ENGLISH));

            if (isHiddenFolder) {
                continue;
            }

            if (!isAlreadyAdded(file)) {
                File diskFile = new File(file.getFilePath());
                if (!diskFile.exists()) {
                    continue;
                }

                mediaFiles.add(file);
                knownPaths.add(file.getFilePath());

                currentTime = System.currentTimeMillis();
                // Only files with a duration of at least 600000 get their RecentMediaStorage
                // record looked up. The storage is opened lazily, at most once per batch.
                if (file.getDuration() >= 600000) {
                    if (recentDb == null) {
                        recentDb = new RecentMediaStorage(AppContext.getAppContext());
                    }
                    file.setRecentRecord(recentDb.findByPath(file.getFilePath()));
                    currentTime = System.currentTimeMillis();
                }

                added = true;
            }
        }

        // The list is sorted once per batch rather than once per insert; the sort type and reverse
        // flag come from AppPrefs.
        if (added) {
            int sortType = AppPrefs.getInt("XnoJR7Y7", 0);
            boolean reversed = AppPrefs.getBoolean("aOo4wion", false);
            MediaManager.sortFiles(mediaFiles, sortType, reversed);
        }
    }

    private boolean isAlreadyAdded(MediaFileInfo file) {
        String path = file.getFilePath();
        return knownPaths.contains(path);
    }

    public static MediaLibraryCache getInstance() {
        return instance;
    }

    private void loadFromDatabase() {
        asyncExecutor.execute(new DatabaseLoadTask());
    }

    private void loadRecentFiles() {
        asyncExecutor.execute(new RecentLoadTask());
    }

    private void scanMediaFiles() {
        asyncExecutor.execute(new ScanTask());
    }

    /**
     * Collects first and removes afterwards, so the list does not change while the index loop
     * walks it. Paths also leave knownPaths, so the files can be added again if they reappear.
     */
    private void removeMissingFiles() {
        if (mediaFiles.size() <= 0) {
            return;
        }
        ArrayList<MediaFileInfo> removed = new ArrayList<>();
        ArrayList<String> removedPaths = new ArrayList<>();
        for (int i = 0; i < mediaFiles.size(); i++) {
            MediaFileInfo fileInfo = mediaFiles.get(i);
            File file = new File(fileInfo.getFilePath());
            if (!file.exists()) {
                removedPaths.add(fileInfo.getFilePath());
                removed.add(fileInfo);
            }
        }
        if (removedPaths.size() > 0) {
            knownPaths.removeAll(removedPaths);
        }
        if (removed.size() > 0) {
            mediaFiles.removeAll(removed);
        }
    }

    public void addListener(MediaSelectionListener listener) {
        listeners.add(listener);
    }

    public void clearAll() {
        mediaFiles.clear();
        knownPaths.clear();
    }

    /**
     * Returns null rather than an empty list when nothing is cached; otherwise it prunes missing
     * files and returns a copy.
     */
    public ArrayList<MediaFileInfo> getFilesSnapshot() {
        if (mediaFiles.size() > 0) {
            removeMissingFiles();
            return new ArrayList<>(mediaFiles);
        }
        return null;
    }

    @NonNull
    public ArrayList<MediaFileInfo> getMediaFiles() {
        // Returns the live list without pruning; it changes whenever the handler merges.
        return mediaFiles;
    }

    /**
     * The three tasks run in parallel on a pool, so their messages can reach the handler in any
     * order.
     */
    public void refresh() {
        loadRecentFiles();
        loadFromDatabase();
        scanMediaFiles();
    }

    /**
     * Matches folder paths exactly, without the lowercasing addFiles uses. knownPaths keeps the
     * removed paths, so addFiles treats those files as already added until clearAll.
     */
    public void removeByKeys(Set<String> hiddenKeys) {
        int total = mediaFiles.size();
        Iterator<MediaFileInfo> iterator = mediaFiles.iterator();
        while (iterator.hasNext()) {
            String folderPath = iterator.next().getFolderPath();
            if (hiddenKeys.contains(folderPath)) {
                iterator.remove();
            }
        }
    }

    public void sortMediaFiles(int sortType, boolean reversed) {
        if (mediaFiles.isEmpty()) {
            return;
        }
        MediaManager.sortFiles(mediaFiles, sortType, reversed);
    }

    public void removeListener(MediaSelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Updates only the first entry whose path equals bean.path; a null path matches nothing.
     */
    public void updateRecentInfo(RecentMediaStorage.DBBean bean) {
        if (mediaFiles.isEmpty()) {
            return;
        }
        for (MediaFileInfo file : mediaFiles) {
            if (file.getFilePath().equals(bean.path)) {
                file.setRecentRecord(bean);
                break;
            }
        }
    }

    /**
     * Posts the result of MediaListHelper.queryAudioFiles tagged SOURCE_RECENT_FILES.
     */
    static class RecentLoadTask implements Runnable {

        @Override
        public void run() {
            ArrayList<MediaFileInfo> results = MediaListHelper.queryAudioFiles(AppContext.getAppContext());
            handler.obtainMessage(SOURCE_RECENT_FILES, results).sendToTarget();
        }
    }

    /**
     * Walks the configured folders breadth first, then makes a flat pass over app-specific
     * external directories, and posts the playable audio files it finds as SOURCE_FULL_SCAN.
     */
    static class ScanTask implements Runnable {

        @Override
        public void run() {
            ArrayList<String> configuredFolders = ScanFolders.getFolders();
            boolean includeHidden = PreferenceUtils
                    .getPreferences(AppContext.getAppContext())
                    .getBoolean("lH9wboin", false);

            boolean respectNoMediaFlag = PreferenceUtils
                    .getPreferences(AppContext.getAppContext())
                    .getBoolean("ml5vN2yI", true);

            // Files not modified since the previous scan are skipped, so after the first run only
            // files changed since then are posted; the stored value 0 lets every file through.
            long lastScanTime = android.preference.PreferenceManager
                    .getDefaultSharedPreferences(AppContext.getAppContext())
                    .getLong("time_scanned", 0L);

            LinkedList<File> pendingFolders = new LinkedList<>();
            for (String folderPath : configuredFolders) {
                pendingFolders.offer(new File(folderPath));
            }

            // The capacity is only a starting size; the results usually outgrow it.
            List<MediaFileInfo> results = new ArrayList<>(pendingFolders.size());

            File currentFolder;
            while ((currentFolder = pendingFolders.poll()) != null) {
                // Only files are filtered by age; directories are always walked.
                if (currentFolder.isFile() && currentFolder.lastModified() < lastScanTime) {
                    continue;
                }

                // A hidden or excluded directory is skipped as a whole, so nothing beneath it is
                // queued.
                if (!includeHidden && MediaFileMapper.isHiddenFile(currentFolder)) {
                    continue;
                }

                // The exclusion check applies only when this second preference is false.
                if (!respectNoMediaFlag && MediaFileMapper.isExcludedPath(currentFolder.getAbsolutePath())) {
                    continue;
                }

                if (currentFolder.isFile()) {
                    if (MediaListHelper.isAudioPath(currentFolder.getAbsolutePath())) {
                        MediaFileInfo file = MediaListHelper.fromFile(currentFolder.getAbsolutePath());
                        if (MediaListHelper.isPlayable(file)) {
                            results.add(file);
                        }
                    }
                    continue;
                }

                // listFiles returns null for unreadable directories; those and empty folders add
                // nothing to the queue.
                File[] children = currentFolder.listFiles();
                if (children == null || children.length == 0) {
                    continue;
                }

                for (File child : children) {
                    pendingFolders.offer(child);
                }
            }

            File[] externalDirs = AppContext.getAppContext().getExternalFilesDirs(null);
            if (externalDirs != null) {
                for (File dir : externalDirs) {
                    // Directories under MediaFileMapper.ROOT_PATH are skipped. Others are read one
                    // level deep and without the modification-time filter.
                    if (dir == null || !dir.exists() || dir.getPath().startsWith(MediaFileMapper.ROOT_PATH)) {
                        continue;
                    }
                    File[] files = dir.listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        if (!includeHidden && MediaFileMapper.isHiddenFile(file)) {
                            continue;
                        }
                        if (!respectNoMediaFlag && MediaFileMapper.isExcludedPath(file.getAbsolutePath())) {
                            continue;
                        }
                        if (file.isFile() && MediaListHelper.isAudioPath(file.getAbsolutePath())) {
                            MediaFileInfo mediaFile = MediaListHelper.fromFile(file.getAbsolutePath());
                            if (MediaListHelper.isPlayable(mediaFile)) {
                                results.add(mediaFile);
                            }
                        }
                    }
                }
            }

            // The scan time is saved before posting and becomes the cutoff for the next scan.
            android.preference.PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext())
                    .edit()
                    .putLong("time_scanned", System.currentTimeMillis())
                    .apply();

            handler.obtainMessage(SOURCE_FULL_SCAN, results).sendToTarget();
        }
    }

    /**
     * Posts the list from MusicLibrary.getMusicList tagged SOURCE_DATABASE.
     */
    static class DatabaseLoadTask implements Runnable {

        @Override
        public void run() {
            ArrayList<MediaFileInfo> results = MusicLibrary.getInstance().getMusicList();
            handler.obtainMessage(SOURCE_DATABASE, results).sendToTarget();
        }
    }
}
