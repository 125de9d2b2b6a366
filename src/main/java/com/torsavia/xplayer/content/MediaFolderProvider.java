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

    /**
     * Something changed which videos are listed (a file played, a folder hidden, a setting): the
     * next list that asks needsScan scans again, also when no list is open to hear PairFlags.
     */
    public static void markStale() {
        stale = true;
    }
}
