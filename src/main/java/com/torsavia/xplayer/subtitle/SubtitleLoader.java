package com.torsavia.xplayer.subtitle;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Hands a subtitle file the app does not parse to the player: load resolves it to an absolute
 * file path and reports back on the main thread, after the current event, like the parsed files.
 */
public class SubtitleLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The path may also be a file:// uri. The callback gets the path as requested and the file's
     * absolute path.
     */
    public static void load(final String path, final Callback callback) {
        final String file = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(path, new File(file).getAbsolutePath());
            }
        });
    }

    public interface Callback {
        void onLoaded(String requestedPath, String localPath);
    }

    /**
     * A subtitle load parked until the player can take it; its fields are the arguments of
     * PlayerControls.loadSubtitle (isExternal holds checkOnly, isAutoSelected showTrackSelector,
     * trackIndex the stream asked for).
     */
    public static class PendingSubtitle {
        public final String videoPath;
        public final String subtitlePath;
        public final boolean isExternal;
        public final boolean isAutoSelected;
        public final int trackIndex;

        public PendingSubtitle(String videoPath, String subtitlePath, boolean isExternal,
                               boolean isAutoSelected, int trackIndex) {
            this.videoPath = videoPath;
            this.subtitlePath = subtitlePath;
            this.isExternal = isExternal;
            this.isAutoSelected = isAutoSelected;
            this.trackIndex = trackIndex;
        }
    }
}
