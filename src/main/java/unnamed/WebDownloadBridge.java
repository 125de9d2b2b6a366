/*
 * Links a WebView page to download tasks. loadUrlIfAllowed loads a URL built from the cached
 * remote host and the page URL. startDownloads turns a JSON result into PageMediaItem tasks for
 * CoreService. The static decodedUrls map joins the two: each loaded URL is stored under its
 * decoded form, and startDownloads looks it up to recover the original. Field names and URL
 * fragments come from StringCipher.decrypt.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDownloadBridge {
    // decoded url -> original url
    private static HashMap<String, String> decodedUrls = new HashMap<>();

    /**
     * Stores a URL only when decoding changes it, so "a%20b" is kept under "a b", while a URL with
     * no escapes is not stored. A decoding exception is printed and leaves the map unchanged.
     */
    private static void rememberDecodedUrl(String str) {
        if (decodedUrls == null) {
            decodedUrls = new HashMap<>();
        }
        try {
            if (!TextUtils.isEmpty(str) && !decodedUrls.containsKey(str)) {
                String decode = URLDecoder.decode(str);
                if (!TextUtils.isEmpty(decode) && !str.equals(decode)) {
                    decodedUrls.put(decode, str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns and removes the original for a known decoded URL, so a second call with the same
     * text returns that text unchanged; unknown text also comes back unchanged.
     */
    private static String restoreOriginalUrl(String str) {
        if (decodedUrls == null) {
            decodedUrls = new HashMap<>();
        }
        if (decodedUrls.containsKey(str)) {
            String original = decodedUrls.get(str);
            decodedUrls.remove(str);
            return original;
        }
        return str;
    }

    public static void loadUrlIfAllowed(WebView webView, String str) {
        if (webView == null || webView.getContext() == null || TextUtils.isEmpty(str)) {
            return;
        }
        Context context = webView.getContext();
        // Stops when isLoggingEnabled is false, no host is cached, matchesUrlRule rejects the URL,
        // or a segmented task for it already exists.
        if (!RemoteConfigCache.isLoggingEnabled(context) || TextUtils.isEmpty(RemoteConfigCache.getCachedHost(context)) || !RemoteConfigCache.matchesUrlRule(context, str) || DownloadTaskManager.getInstance().hasSegmentedTask(str)) {
            return;
        }
        webView.loadUrl(StringCipher.decrypt("") + RemoteConfigCache.getCachedHost(context) + StringCipher.decrypt("") + str + StringCipher.decrypt(""));
        // Stored after loading so that startDownloads can map this URL back later.
        rememberDecodedUrl(str);
    }

    public static void startDownloads(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(str);
            // The page URL is restored to its original form before the duplicate-task check and
            // every use after it.
            String pageUrl = restoreOriginalUrl(json.optString(StringCipher.decrypt("")));
            if (DownloadTaskManager.getInstance().hasSegmentedTask(pageUrl)) {
                return;
            }
            String label = json.optString(StringCipher.decrypt(""));
            String detail = json.optString(StringCipher.decrypt(""));
            int mediaType = json.optInt(StringCipher.decrypt(""));
            String firstExtra = json.optString(StringCipher.decrypt(""));
            String secondExtra = json.optString(StringCipher.decrypt(""));
            // Defaults to true when the field is absent.
            boolean enabled = json.optBoolean(StringCipher.decrypt(""), true);
            JSONArray items = json.optJSONArray(StringCipher.decrypt(""));
            ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> tasks = new ArrayList<>();
            // A missing array leaves items null, so the length call throws. That, like an item
            // without its required string, ends in the catch below and no task is sent.
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemJson = items.getJSONObject(i);
                com.liulishuo.filedownloader.vo.PageMediaItem task = VideoItemFactory.create(itemJson.getString(StringCipher.decrypt("")), pageUrl, label, itemJson.optInt(StringCipher.decrypt("")), mediaType, detail);
                task.setCookie(firstExtra);
                task.setUserAgent(secondExtra);
                task.setUniformName(enabled);
                tasks.add(task);
            }
            // The installed callbacks receive the count even when it is zero.
            com.liulishuo.filedownloader.PageParseCallbacks.Callbacks listener = com.liulishuo.filedownloader.PageParseCallbacks.installed;
            if (listener != null) {
                listener.reportMediaCount(pageUrl, tasks.size(), StringCipher.decrypt(""));
            }
            if (tasks.size() <= 0) {
                return;
            }
            // Reached only when at least one item was built; the restored page URL fills both URL
            // arguments.
            CoreService.notifyResult(context, pageUrl, pageUrl, tasks, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
