package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * The JavaScript interfaces the browser's pages call.
 */
public final class WebViewLoader {

    public static void addJsInterfaces(@NonNull Activity activity, @NonNull WebView webView) {
        webView.addJavascriptInterface(new ImageUrlReceiver(activity), "GetImageUrl");
    }

    /** Takes the image URL a page script found (VideoWebChromeClient) and hands it for download. */
    static final class ImageUrlReceiver {
        @NonNull private final Activity activity;

        ImageUrlReceiver(@NonNull Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void getImageUrl(final String url) {
            if (url == null || url.isEmpty() || !(activity instanceof BrowserActivity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BrowserActivity) activity).onDownloadRequested(url, "");
                }
            });
        }
    }
}
