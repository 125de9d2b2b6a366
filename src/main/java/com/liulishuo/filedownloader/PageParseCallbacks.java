package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.vo.RetryObj;

import java.util.List;

/**
 * The app's fork of FileDownloader: holds the app's callbacks for page parsing.
 * `new PageParseCallbacks().install(cb)` installs them (DownloadInitializer); CoreService, the
 * parsers and the sniffers read `PageParseCallbacks.installed`.
 */
public class PageParseCallbacks {
    public static Callbacks installed;

    public void install(Callbacks callbacks) {
        installed = callbacks;
    }

    /** The callbacks (implemented by unnamed.DownloadCallbacks). */
    public interface Callbacks {
        /** Url parts that are never parsed. */
        List<String> getBlockedUrlParts();

        /** Reports how many media a page gave (err: what went wrong, or a tag). */
        void reportMediaCount(String url, int count, String err);

        String getTwitterConsumerSecret();

        String getTwitterConsumerKey();

        /** A unique file name for the item. */
        String makeFileName(com.liulishuo.filedownloader.vo.PageMediaItem item);

        /** The list of media of a page changed. */
        void onMediaListChanged(String url, List<com.liulishuo.filedownloader.vo.PageMediaItem> list, boolean added);

        /** An item's details (size) were loaded. */
        void onItemDetailsLoaded(com.liulishuo.filedownloader.vo.PageMediaItem item);

        void logPbToPreEvent();

        /** Parsing of a page finished; found tells whether it gave any media. */
        void onPageParsed(String url, boolean found, RetryObj retryObj);

        boolean handlesLanguageEnforcedHost();

        boolean usesTwitterApi();

        boolean replacesExclusiveHostItems();
    }
}
