package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.b0;

public class DownloadInitializer {
    private static DownloadInitializer instance;

    public static DownloadInitializer getInstance() {
        if (instance == null) {
            instance = new DownloadInitializer();
        }

        return instance;
    }

    /**
     * Initializes the downloader only while b0.a is null, so repeated calls do nothing.
     */
    public void init(final Context context) {
        if (b0.a == null) {
            // The application context keeps the long-lived callbacks from holding an Activity.
            initDownloader(context.getApplicationContext());
        }
    }

    private void initDownloader(final Context context) {
        new b0().a(new DownloadCallbacks(this, context));
    }
}
