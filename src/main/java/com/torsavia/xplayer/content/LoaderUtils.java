package com.torsavia.xplayer.content;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.fragments.FragmentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.FileTypeUtils;
import unnamed.FileUriHelper;
import unnamed.StorageDirs;

import video.player.videoplayes.R;

/**
 * Moves files into the private folder (the lock of PlaylistLoader). The work runs on a thread of
 * its own. A file is renamed into the folder, or copied and its original deleted, through the
 * granted SD-card tree where a plain delete is refused. An original that stays behind is handed
 * to the callback's access request first, on the worker thread; every other result reaches the
 * callback on the main thread.
 */
final class LoaderUtils {

    private static final int MOVED = 0;
    private static final int ORIGINAL_KEPT = 1;
    private static final int FAILED = 2;

    private LoaderUtils() {
    }

    /**
     * Locks the files. Paths in doneIds were locked by an earlier run and are skipped. The result
     * is onPlaylistFiles(locked original paths, their count, the failed count, the names that
     * failed or null, false), or onPlaylistError when nothing was locked. With askAccess, the
     * originals that could not be deleted go to onPathsLoaded first.
     */
    static void startPlaylistLoad(final List<MediaFileInfo> files, final Set<String> doneIds,
                                  final boolean askAccess, final PlaylistLoader.PathListCallback callback) {
        new Thread(() -> {
            Context context = AppContext.getAppContext();
            Set<String> ids = doneIds == null ? new HashSet<>() : new HashSet<>(doneIds);
            List<String> kept = new ArrayList<>();
            List<String> failed = new ArrayList<>();
            List<String> locked = new ArrayList<>();
            for (MediaFileInfo info : files) {
                String path = info == null ? null : info.getFilePath();
                if (path == null || ids.contains(path)) {
                    continue;
                }
                File target = newTarget(context, new File(path));
                int result = moveToPrivate(context, new File(path), target);
                if (result == FAILED) {
                    failed.add(new File(path).getName());
                    continue;
                }
                ids.add(path);
                locked.add(path);
                if (result == ORIGINAL_KEPT) {
                    kept.add(path);
                }
            }
            ContentHelper.removeHistory(locked);
            final String failedText = failedText(context, failed);
            if (ids.isEmpty()) {
                AppContext.getInstance().runOnMain(() -> callback.onPlaylistError(failedText));
                return;
            }
            if (askAccess && !kept.isEmpty()) {
                callback.onPathsLoaded(kept);
            }
            final int failedCount = failed.size();
            AppContext.getInstance().runOnMain(
                    () -> callback.onPlaylistFiles(ids, ids.size(), failedCount, failedText, false));
        }).start();
    }

    /**
     * Deletes the originals left behind by a lock, through the SD-card access granted since;
     * onPlaybackStateChanged(true) when none is left.
     */
    static void loadPaths(final List<String> paths, final PlaylistLoader.PathListCallback callback) {
        new Thread(() -> {
            Context context = AppContext.getAppContext();
            boolean allDeleted = true;
            for (String path : paths) {
                File original = new File(path);
                if (!original.exists()) {
                    continue;
                }
                if (FileUriHelper.hasUriAccess(context, original)) {
                    FileTypeUtils.deleteMediaEntry(context, path);
                } else {
                    allDeleted = false;
                }
            }
            final boolean success = allDeleted;
            AppContext.getInstance().runOnMain(() -> callback.onPlaybackStateChanged(success));
        }).start();
    }

    /**
     * Locks the files and hands back the locked ones as private entries (checked, with the
     * original path as tag), done ones included; files whose tag is among done were locked before
     * and only their left-behind originals are deleted. With askAccess, the first original that
     * could not be deleted goes to onPlaylistChosen first. onFileError when nothing is locked.
     */
    static void startFileLoad(final List<MediaFileInfo> files, final List<MediaFileInfo> done,
                              final boolean askAccess, final PlaylistLoader.FileListCallback callback) {
        new Thread(() -> {
            Context context = AppContext.getAppContext();
            final List<MediaFileInfo> result = done == null ? new ArrayList<>() : new ArrayList<>(done);
            Set<String> donePaths = new HashSet<>();
            for (MediaFileInfo info : result) {
                donePaths.add(info.tag);
            }
            List<String> failed = new ArrayList<>();
            List<String> locked = new ArrayList<>();
            String keptPath = null;
            for (MediaFileInfo info : files) {
                String path = info == null ? null : info.getFilePath();
                if (path == null) {
                    continue;
                }
                File original = new File(path);
                if (donePaths.contains(path)) {
                    if (original.exists() && FileUriHelper.hasUriAccess(context, original)) {
                        FileTypeUtils.deleteMediaEntry(context, path);
                    }
                    continue;
                }
                File target = newTarget(context, original);
                int moved = moveToPrivate(context, original, target);
                if (moved == FAILED) {
                    failed.add(original.getName());
                    continue;
                }
                if (moved == ORIGINAL_KEPT && keptPath == null) {
                    keptPath = path;
                }
                locked.add(path);
                MediaFileInfo entry = new MediaFileInfo();
                entry.setFilePath(target.getPath());
                entry.setFileName(target.getName());
                if (info.getDuration() >= 0) {
                    entry.setDuration(info.getDuration());
                }
                entry.setChecked(true);
                entry.tag = path;
                result.add(entry);
            }
            ContentHelper.removeHistory(locked);
            if (askAccess && keptPath != null) {
                callback.onPlaylistChosen(keptPath);
            }
            final String failedText = failedText(context, failed);
            AppContext.getInstance().runOnMain(() -> {
                if (result.isEmpty()) {
                    callback.onFileError(failedText);
                } else {
                    callback.onFilesLoaded(result);
                }
            });
        }).start();
    }

    /**
     * MOVED when the file is in the private folder and gone from its place, ORIGINAL_KEPT when it
     * was copied but the original could not be deleted, FAILED when nothing was moved.
     */
    private static int moveToPrivate(Context context, File original, File target) {
        if (!original.isFile()) {
            return FAILED;
        }
        if (original.renameTo(target)) {
            FileTypeUtils.deleteMediaEntry(context, original.getPath());
            return MOVED;
        }
        if (!FileTypeUtils.copyFile(original, target)) {
            target.delete();
            return FAILED;
        }
        if (FileUriHelper.hasUriAccess(context, original)) {
            FileTypeUtils.deleteMediaEntry(context, original.getPath());
            return MOVED;
        }
        return ORIGINAL_KEPT;
    }

    /**
     * A free place for the file in the private folder: its own name, or "name (2).ext" and so on.
     */
    private static File newTarget(Context context, File original) {
        File dir = StorageDirs.getDir(context, FragmentFactory.PRIVATE_FOLDER);
        String name = original.getName();
        File target = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 2; target.exists(); n++) {
            target = new File(dir, base + " (" + n + ")" + ext);
        }
        return target;
    }

    private static String failedText(Context context, List<String> names) {
        return names.isEmpty() ? null
                : context.getString(R.string.private_move_failed, TextUtils.join(", ", names));
    }
}
