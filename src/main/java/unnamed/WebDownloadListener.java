package unnamed;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * Hands a file the page offers for download to the browser screen.
 */
class WebDownloadListener implements DownloadListener {
    @NonNull private final Activity activity;
    @NonNull private final WebView webView;

    WebDownloadListener(@NonNull Activity activity, @NonNull WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).onDownloadRequested(url, contentDisposition == null ? "" : contentDisposition);
        }
    }
}
