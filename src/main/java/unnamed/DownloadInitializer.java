/*
 * Lazily created singleton that installs DownloadCallbacks into PageParseCallbacks only while none
 * are installed.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.PageParseCallbacks;

public class DownloadInitializer {
    private static DownloadInitializer instance;

    public static DownloadInitializer getInstance() {
        if (instance == null) {
            instance = new DownloadInitializer();
        }

        return instance;
    }

    /**
     * Initializes the downloader only while PageParseCallbacks.installed is null, so repeated calls
     * do nothing.
     */
    public void init(final Context context) {
        if (PageParseCallbacks.installed == null) {
            // The application context is passed so the long-lived callbacks do not hold the
            // caller's context.
            initDownloader(context.getApplicationContext());
        }
    }

    private void initDownloader(final Context context) {
        new PageParseCallbacks().install(new DownloadCallbacks(this, context));
    }
}
