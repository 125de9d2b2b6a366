package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * The tab's WebChromeClient: besides the video detection of VideoWebChromeClient it reports the
 * page's progress, title and favicon to the tab and the browser screen, and records each visit in
 * the history (not in incognito tabs).
 */
class BrowserChromeClient extends VideoWebChromeClient {
    @NonNull private final Activity activity;
    @NonNull private final BrowserTab tab;

    BrowserChromeClient(@NonNull Activity activity, @NonNull BrowserTab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        ((BrowserActivity) activity).onTabChanged(tab);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        tab.getThumbnailProvider().setName(title);
        String url = view.getUrl();
        if (!tab.isIncognito() && url != null && !url.startsWith("about:") && !UrlFilter.isSpecialUrl(url)) {
            ClearDataTask task = HistoryManager.addHistory(activity, url, title);
            task.runOn(AppExecutors.getSingleThreadExecutor());
            task.start();
        }
        ((BrowserActivity) activity).onTabChanged(tab);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        tab.getThumbnailProvider().setBitmap(icon);
        if (view.getUrl() != null) {
            ClearDataTask task = tab.historyStore.cacheFavicon(view.getUrl(), icon);
            task.runOn(AppExecutors.getSingleThreadExecutor());
            task.start();
        }
        ((BrowserActivity) activity).onTabChanged(tab);
    }
}
