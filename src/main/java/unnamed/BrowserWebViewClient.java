package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import java.net.URISyntaxException;

/**
 * Tells the tab and the browser screen when a page starts and finishes loading; links of other
 * apps (intent:, market:, mailto:, tel: ...) go to those apps.
 */
class BrowserWebViewClient extends WebViewClient {
    @NonNull private final Activity activity;
    @NonNull private final BrowserTab tab;

    BrowserWebViewClient(@NonNull Activity activity, @NonNull BrowserTab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        tab.setLoading(true);
        tab.onUrlLoaded(url, true);
        ((BrowserActivity) activity).onTabChanged(tab);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        tab.setLoading(false);
        tab.onUrlLoaded(url, false);
        ((BrowserActivity) activity).onTabChanged(tab);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String scheme = request.getUrl().getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
