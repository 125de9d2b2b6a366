package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Static helpers that clear WebView and app browsing data.
 */
public class BrowserDataCleaner {

    /**
     * Clear the web cache in the {@link WebView}.
     */
    public static void clearWebViewCache( final @Nullable WebView view) {
        if (view == null) {
            return;
        }
        view.clearCache(true);
    }

    /**
     * Clear all the cookies stored in the {@link WebView}.
     * @param context the Context necessary for devices running
     *                a sdk version below API 21.
     */
    public static void clearCookies(final @NonNull Context context) {
        final CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists from API 21. Older versions need CookieSyncManager created
        // before the cookie manager is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Clear the history, the form data and the HTTP auth data.
     */
    public static void clearFormAndAuthData(final @NonNull Context context) {
        // History clearing runs on a background executor, so this method returns before it
        // finishes.
        ClearDataTask task = HistoryManager.clearHistory();
        task.setExecutor(AppExecutors.getSingleThreadExecutor());
        task.execute();

        final WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
        webViewDatabase.clearFormData();
        webViewDatabase.clearHttpAuthUsernamePassword();

        // The app cache is kept only when the device is online and is a tablet. Otherwise it is
        // cleared.
        final boolean clearButOnlyHistory
            = NetworkUtils.isNetworkAvailable(context) && SystemUtils.isTablet(context);
        if (!clearButOnlyHistory) {
            CurrentPageHelper.clearAppCache(context);
        }
    }

    /**
     * Delete all the web storage data.
     */
    public static void clearWebStorage() {
        // Removes web storage for every origin.
        WebStorage.getInstance().deleteAllData();
    }

}
