package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.vo.RetryObj;

import java.util.List;

/**
 * The app's fork of FileDownloader: holds the app's callbacks for page parsing. `new b0().a(cb)`
 * installs them (DownloadInitializer); CoreService, the parsers and the sniffers read `b0.a`.
 */
public class b0 {
    public static a_2 a;

    public void a(a_2 callbacks) {
        a = callbacks;
    }

    /** The callbacks (implemented by unnamed.DownloadCallbacks). */
    public interface a_2 {
        /** Url parts that are never parsed. */
        List<String> h();

        /** Reports how many media a page gave (err: what went wrong, or a tag). */
        void a(String url, int count, String err);

        String b();

        String d();

        /** A unique file name for the item. */
        String i(com.liulishuo.filedownloader.vo.a_2 item);

        /** The list of media of a page changed. */
        void e(String url, List<com.liulishuo.filedownloader.vo.a_2> list, boolean added);

        /** An item's details (size) were loaded. */
        void k(com.liulishuo.filedownloader.vo.a_2 item);

        void j();

        /** Parsing of a page finished; found tells whether it gave any media. */
        void c(String url, boolean found, RetryObj retryObj);

        boolean l();

        boolean g();

        boolean f();
    }
}
