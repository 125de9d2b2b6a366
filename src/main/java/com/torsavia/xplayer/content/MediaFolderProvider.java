package com.torsavia.xplayer.content;

import java.util.List;

/**
 * The last video scan of MediaManager (the folders, with the primary all-videos group first),
 * kept for the screens that list or look up videos.
 */
public class MediaFolderProvider {
    private static volatile List<MediaGroup> folders;
    private static volatile boolean stale = true;

    /**
     * True before the first scan and after something made the kept one out of date.
     */
    public static boolean needsScan() {
        return folders == null || stale;
    }

    public static void setScanResult(List<MediaGroup> result) {
        folders = result;
        stale = false;
    }

    /**
     * The kept scan, or null before the first one.
     */
    public static List<MediaGroup> getFolders() {
        return folders;
    }

    static void markStale() {
        stale = true;
    }
}
