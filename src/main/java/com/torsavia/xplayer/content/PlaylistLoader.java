/*
 * Runs a playlist load or a file load through LoaderUtils and passes the results to the caller's
 * callback. An inner handler can hold a result back while access to a path is requested.
 * loadPlaylist and loadFiles set the mode flag, store the callback and files, create a fresh
 * handler and start the load with the root-URI option. When the load reports a chosen path, the
 * handler holds the next result and tells the caller that path instead; the caller can then call
 * launch, whose activity result comes back through handleResult. On grant the load runs again
 * without the root-URI option, and on dismissal or fallback the held result is delivered.
 */
package com.torsavia.xplayer.content;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppContext;

import java.util.List;
import java.util.Set;

import unnamed.ActivityResultHandler;
import unnamed.SdCardAccessDialog;

import video.player.videoplayes.R;

public class PlaylistLoader implements ActivityResultHandler {

    /**
     * onPathsLoaded is marked to run on a worker thread.
     */
    interface PathListCallback extends PlaylistCallback {
        @WorkerThread
        void onPathsLoaded(List<String> paths);

        void onPlaybackStateChanged(boolean success);
    }

    public interface PlaylistCallback {
        void onLoadStarted();

        void onPlaylistChosen(String path);

        void onPlaylistError(String error);

        void onPlaylistFiles(@NonNull Set<String> ids, int mode, int flags, String title, boolean messageShown);
    }

    interface FileListCallback extends FileCallback {
    }

    public interface FileCallback {
        void onFileError(String error);

        void onFilesEmpty();

        void onFilesLoaded(@NonNull List<MediaFileInfo> files);

        void onPlaylistChosen(String path);
    }

    // Holds back a result while access to a path is requested, then delivers it afterwards.
    private class LoadResultHandler implements PathListCallback, FileListCallback, SdCardAccessDialog.AccessCallback {
        /**
         * Set by onPlaylistChosen or onPathsLoaded and cleared by the next result; that one result
         * is held instead of forwarded.
         */
        private boolean awaitingResult;
        private String currentPath;
        private String errorText;
        private boolean messageShown;
        private List<MediaFileInfo> pendingFiles;
        private List<String> pendingPaths;
        int selectionFlags;
        int selectionMode;
        String selectionTitle;
        private Set<String> selectedIds;

        @Override
        @WorkerThread
        public void onPlaylistChosen(String path) {
            // The caller is not told yet; currentPath is sent to it when the following result
            // arrives.
            this.awaitingResult = true;
            this.currentPath = path;
        }

        @Override
        public void onGranted() {
            // The local flag is checked first, then any held paths, and only after that is the
            // playlist load rerun.
            if (PlaylistLoader.this.localMode) {
                PlaylistLoader.this.loadFromFiles(false);
            } else if (this.pendingPaths != null) {
                PlaylistLoader.this.listener.onLoadStarted();
                LoaderUtils.loadPaths(this.pendingPaths, this);
            } else {
                PlaylistLoader.this.loadFromPlaylist(false);
            }
        }

        @Override
        public void onPlaylistError(String error) {
            // A result that arrives while waiting is stored and the path is reported. Otherwise,
            // held ids are delivered in place of the error, and with nothing held the error is
            // forwarded.
            if (this.awaitingResult) {
                this.awaitingResult = false;
                this.errorText = error;
                PlaylistLoader.this.listener.onPlaylistChosen(this.currentPath);
            } else if (this.selectedIds != null) {
                PlaylistLoader.this.listener.onPlaylistFiles(this.selectedIds, this.selectionMode, this.selectionFlags, this.selectionTitle, this.messageShown);
            } else {
                PlaylistLoader.this.listener.onPlaylistError(error);
            }
        }

        @Override
        @WorkerThread
        public void onPathsLoaded(List<String> paths) {
            this.awaitingResult = true;
            this.pendingPaths = paths;
            // The first path becomes the one to request; an empty list throws
            // IndexOutOfBoundsException.
            this.currentPath = paths.get(0);
        }

        @Override
        public void onFileError(String error) {
            if (this.awaitingResult) {
                this.awaitingResult = false;
                this.errorText = error;
                PlaylistLoader.this.fileListener.onPlaylistChosen(this.currentPath);
            } else if (this.pendingFiles != null) {
                PlaylistLoader.this.fileListener.onFilesLoaded(this.pendingFiles);
            } else {
                PlaylistLoader.this.fileListener.onFileError(error);
            }
        }

        /**
         * Closing the dialog is treated the same as a fallback.
         */
        @Override
        public void onDismissed() {
            onFallback();
        }

        /**
         * Left empty because loadFromFiles calls the caller's onFilesEmpty directly.
         */
        @Override
        public void onFilesEmpty() {
        }

        @Override
        public void onPlaylistFiles(@NonNull Set<String> ids, int mode, int flags, String title, boolean shown) {
            if (this.awaitingResult) {
                this.awaitingResult = false;
                this.selectedIds = ids;
                this.selectionMode = mode;
                this.selectionFlags = flags;
                this.selectionTitle = title;
                this.messageShown = shown;
                PlaylistLoader.this.listener.onPlaylistChosen(this.currentPath);
                return;
            }
            PlaylistLoader.this.listener.onPlaylistFiles(ids, mode, flags, title, shown);
        }

        /**
         * Left empty because loadFromPlaylist calls the caller's onLoadStarted directly.
         */
        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onFilesLoaded(@NonNull List<MediaFileInfo> files) {
            if (this.awaitingResult) {
                this.awaitingResult = false;
                this.pendingFiles = files;
                PlaylistLoader.this.fileListener.onPlaylistChosen(this.currentPath);
            } else {
                PlaylistLoader.this.fileListener.onFilesLoaded(files);
            }
        }

        @Override
        public void onFallback() {
            // Local mode delivers held files, or otherwise the stored error. Playlist mode with
            // held paths goes through onPlaybackStateChanged(false), then falls back to held ids,
            // then to the stored error.
            if (PlaylistLoader.this.localMode) {
                if (this.pendingFiles != null) {
                    PlaylistLoader.this.fileListener.onFilesLoaded(this.pendingFiles);
                } else {
                    PlaylistLoader.this.fileListener.onFileError(this.errorText);
                }
            } else if (this.pendingPaths != null) {
                onPlaybackStateChanged(false);
            } else if (this.selectedIds != null) {
                PlaylistLoader.this.listener.onPlaylistFiles(this.selectedIds, this.selectionMode, this.selectionFlags, this.selectionTitle, this.messageShown);
            } else {
                PlaylistLoader.this.listener.onPlaylistError(this.errorText);
            }
        }

        @Override
        public void onPlaybackStateChanged(boolean success) {
            // On failure a message is appended to the title only once. Example: title "Songs"
            // becomes "Songs\n\n" plus the message, an empty title becomes just the message, and a
            // null title is replaced by it.
            if (!success && !this.messageShown) {
                String string = AppContext.getAppContext().getString(R.string.ho);
                if (this.selectionTitle != null) {
                    if (!this.selectionTitle.isEmpty()) {
                        this.selectionTitle += "\n\n";
                    }
                    this.selectionTitle += string;
                } else {
                    this.selectionTitle = string;
                }
                this.messageShown = true;
            }
            PlaylistLoader.this.listener.onPlaylistFiles(this.selectedIds, this.selectionMode, this.selectionFlags, this.selectionTitle, this.messageShown);
        }
    }

    /**
     * Created in launch; until then handleResult passes nothing on.
     */
    private SdCardAccessDialog player;

    private PlaylistCallback listener;
    /**
     * Returned by getResultData and set only through setTag.
     */
    private Object tag;

    private FileCallback fileListener;
    /**
     * A fresh handler is created for each load, so its held fields do not carry over from one
     * load to the next.
     */
    private LoadResultHandler resultHandler = new LoadResultHandler();

    private boolean localMode;

    private List<MediaFileInfo> files;

    private void loadFromPlaylist(boolean useRootUri) {
        listener.onLoadStarted();

        // The root-URI option applies only on API 21 and later; on older versions false is passed
        // even for the first load.
        boolean sdk21 = useRootUri && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // A fresh handler passes null ids; after a grant the rerun passes any ids the handler has
        // held.
        LoaderUtils.startPlaylistLoad(files, resultHandler.selectedIds, sdk21, resultHandler);
    }

    private void loadFromFiles(boolean useRootUri) {
        // The caller's onFilesEmpty is called at the start of every file load, in the place where
        // playlist loads call onLoadStarted.
        fileListener.onFilesEmpty();

        boolean sdk21 = useRootUri && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        LoaderUtils.startFileLoad(files, resultHandler.pendingFiles, sdk21, resultHandler);
    }

    @Override
    public void handleResult(int requestCode, Intent data) {
        if (player != null) {
            player.onActivityResult(requestCode, data);
        }
    }

    @Override
    public Object getResultData() {
        return tag;
    }

    public void loadPlaylist(List<MediaFileInfo> files, @NonNull PlaylistCallback callback) {
        localMode = false;
        listener = callback;
        this.files = files;
        // Replacing the handler drops anything the previous load held back.
        resultHandler = new LoadResultHandler();
        loadFromPlaylist(true);
    }

    public void launch(ActivityHost host, int reqCode) {
        // Created on each launch, with the path currently requested.
        player = new SdCardAccessDialog(resultHandler, resultHandler.currentPath);
        player.showPermissionDialog(host, reqCode);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void loadFiles(List<MediaFileInfo> files, @NonNull FileCallback callback) {
        localMode = true;
        fileListener = callback;
        this.files = files;
        resultHandler = new LoadResultHandler();
        loadFromFiles(true);
    }
}
