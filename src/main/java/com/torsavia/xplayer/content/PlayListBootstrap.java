/*
 * Moves playlists and favorites from the older stores into the playlist database once, and mirrors
 * that database to a copy under the storage root. scanAndSave runs at most once per process, and
 * only when the internal plist.db is missing and an older store has data. A background thread
 * loads the old playlists, adds the favorites as one more playlist and resolves every path to
 * media info through a shared cache. It then posts the import to the main thread and calls
 * deleteDatabaseFiles and clear on the old stores. scheduleBackup and restoreDatabase copy the
 * database out to the storage root and back, steered by PlayListStore.dirty.
 */
package com.torsavia.xplayer.content;

import androidx.annotation.NonNull;

import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.FileTypeUtils;
import unnamed.MediaListHelper;
import unnamed.StorageUtils;

public class PlayListBootstrap {

    /**
     * Created lazily by getExecutor; it has a single thread, so queued backups run one after
     * another.
     */
    private static Executor executor;
    /**
     * Set on the first scanAndSave call before any check, so later calls return at once even when
     * that first call found nothing to import.
     */
    private static boolean started;

    private static final String dbPath = StorageUtils.getStorageRoot() + "/.data/.plist.db";
    private static final String backupPath = StorageUtils.getStorageRoot() + "/.data/.plist.db.bak";

    static void prepare() {
        prepareSources();
    }

    // Copies the playlist database to external storage, keeping the previous copy as a backup.
    private static void syncDatabase() {
        File srcFile = AppContext.getInstance().getDatabasePath("plist.db");
        File dstFile = new File(dbPath);
        if(srcFile.exists()) {
            File parent = dstFile.getParentFile();
            if(dstFile.exists()) {
                if(!PlayListStore.dirty.get()) {
                    return;
                }
                if(dstFile.lastModified() != srcFile.lastModified()) {
                    // The old copy is renamed to backupPath first, so a failed copy below still
                    // leaves the last good copy in the backup.
                    dstFile.renameTo(new File(backupPath));
                }else {
                    return;
                }
            }else if(!parent.exists()) {
                parent.mkdirs();
            }
            boolean r = FileTypeUtils.copyFile(srcFile, dstFile);
            if(!r) {
                // A failed copy removes the partial file and leaves dirty set, so the next
                // scheduleBackup tries again.
                dstFile.delete();
            }else {
                PlayListStore.dirty.set(false);
            }
        }
    }

    /**
     * Only queues work when a store write has set dirty; syncDatabase checks the flag again on the
     * executor thread.
     */
    public static void scheduleBackup() {
        if(PlayListStore.dirty.get()) {
            Executor executor = getExecutor();
            executor.execute(() -> syncDatabase());
        }
    }

    private static void prepareSources() {
        LegacyPlaylistStore.deleteDatabaseFiles();
        FavoriteStorage.clear();
    }

    static Executor getExecutor() {
        if(executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * Looks each path up in the shared cache first, then as an audio file, then as a plain file.
     * Misses are neither cached nor returned, so for paths [a, b, a] where only a resolves, the
     * second a comes from the cache and the result is [a, a].
     */
    private static ArrayList<MediaFileInfo> resolveFiles(@NonNull String[] paths,
                                                         HashMap<String, MediaFileInfo> mediaFileInfoHashMap) {
        ArrayList<MediaFileInfo> fileInfos = new ArrayList<>(paths.length);
        for (String path: paths) {
            MediaFileInfo mediaFileInfo = mediaFileInfoHashMap.get(path);
            if(mediaFileInfo == null) {
                mediaFileInfo = MediaListHelper.queryAudioFile(path);
                if(mediaFileInfo == null) {
                    mediaFileInfo = MediaListHelper.fromFile(path);
                }
                if(mediaFileInfo != null) {
                    mediaFileInfoHashMap.put(path, mediaFileInfo);
                }
            }
            if(mediaFileInfo != null)
                fileInfos.add(mediaFileInfo);
        }
        return fileInfos;
    }

    public static void scanAndSave() {
        if(started) {
            return;
        }
        started = true;
        // An existing database means the import already happened or the user already has data, so
        // the old stores are left alone.
        if(AppContext.getInstance().getDatabasePath("plist.db").exists()) {
            return;
        }
        // The import runs when either older store holds data.
        if(LegacyPlaylistStore.databaseExists() || FavoriteStorage.exists()) {
            new Thread() {
                @Override
                public void run() {
                    System.currentTimeMillis();
                    HashMap<String, MediaFileInfo> fileInfoHashMap = new HashMap<>();
                    LegacyPlaylistStore playlistStore = new LegacyPlaylistStore();
                    ArrayList<LegacyPlaylistStore.PlaylistItem> playlistItems = playlistStore.loadPlaylists();

                    String[] fav = FavoriteStorage.loadFavorites();
                    if(fav != null && fav.length > 0) {
                        LegacyPlaylistStore.PlaylistItem playlistItem = new LegacyPlaylistStore.PlaylistItem();
                        playlistItem.enabled = true;
                        playlistItem.paths = fav;
                        playlistItems.add(playlistItem);
                    }
                    for (LegacyPlaylistStore.PlaylistItem item: playlistItems) {
                        ArrayList<MediaFileInfo> fileInfos = resolveFiles(item.paths, fileInfoHashMap);
                        item.videos = MediaListHelper.toPlayListBeans(fileInfos);
                        // The raw paths are dropped once converted; importLists receives only the
                        // resolved videos.
                        item.paths = null;
                    }
                    AppContext.getInstance().runOnMain(() -> saveList(playlistItems));
                    fileInfoHashMap.clear();
                    playlistStore.close();
                    // The import posted above works from the in-memory list, so the old stores can
                    // be cleared here without waiting for it.
                    prepare();
                }
            }.start();
        }
    }

    /**
     * Runs only when the internal database is missing, and prefers the primary external copy over
     * the backup.
     */
    static void restoreDatabase() {
        File srcFile = AppContext.getInstance().getDatabasePath("plist.db");
        if(!srcFile.exists()) {
            File file = new File(dbPath);
            if(file.exists()) {
                FileTypeUtils.copyFile(file, srcFile);
            }else {
                File backupFile = new File(backupPath);
                if(backupFile.exists()) {
                    FileTypeUtils.copyFile(backupFile, srcFile);
                }
            }
        }
    }

    private static void saveList(ArrayList<LegacyPlaylistStore.PlaylistItem> playlistItems) {
        System.currentTimeMillis();
        PlayListManager.getInstance().importLists(playlistItems);
    }

}
