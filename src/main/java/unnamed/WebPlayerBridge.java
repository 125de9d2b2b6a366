/*
 * Exposes methods that a WebView page calls from JavaScript to hand media links back to the app.
 * WebView calls @JavascriptInterface methods off the UI thread, so most methods post to the
 * Activity's UI thread before reading the WebView's URL and title. teacher and candy parse their
 * JSON on the calling thread. Links flow to CoreService and DownloadTaskManager, usually after the
 * current page's tasks and handled-URL mark are cleared, and the optional listener hears of
 * downloads, opened players and style changes. The static styleState is shared by every bridge
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPlayerBridge {
    private static int styleState;
    private Activity activity;
    /**
     * May be null; each callback checks it before use.
     */
    private BridgeListener listener;
    private WebView webView;

    public interface BridgeListener {
        void onDownloadStarted();

        void onPlayerOpened();

        void onStyleChanged();
    }

    public void setListener(BridgeListener l) {
        this.listener = l;
    }

    public WebPlayerBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void packageName(final String name) {
        // Ignores the call when the page passes no name or the bridge has no Activity or WebView.
        if (this.activity != null && this.webView != null && !TextUtils.isEmpty(name)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loads one of two URLs: the first when the named app is not enabled and
                        // the player volume is 0, the second otherwise. Any failure is only
                        // logged.
                        if (!AppUtils.isAppEnabled(WebPlayerBridge.this.activity, name) && PlayerSettings.getInstance(WebPlayerBridge.this.activity).getVolume() == 0) {
                            WebPlayerBridge.this.webView.loadUrl(StringCipher.decrypt(""));
                        } else {
                            WebPlayerBridge.this.webView.loadUrl(StringCipher.decrypt(""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void drink(final String url) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    if (WebPlayerBridge.this.listener != null) {
                        WebPlayerBridge.this.listener.onDownloadStarted();
                    }
                    // Starts a download of the given link with an empty second argument and the
                    // page title, tagged with the current page URL.
                    CoreService.startDownloadWithTitle(WebPlayerBridge.this.activity, WebPlayerBridge.this.webView.getUrl(), "", WebPlayerBridge.this.webView.getTitle(), url);
                }
            }
        });
    }

    @JavascriptInterface
    public void eat(String name, String period) {
        boolean ok = false;
        // The period must parse as a long, e.g. "12345"; "abc" throws NumberFormatException, which
        // is logged, and the call is dropped before anything reaches the UI thread.
        try {
            Long.parseLong(period);
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    if (WebPlayerBridge.this.listener != null) {
                        WebPlayerBridge.this.listener.onDownloadStarted();
                    }
                    // Clears the handled-URL mark and queued tasks for this page before queuing,
                    // so the new link is not skipped or mixed with old results.
                    CoreService.forgetHandledUrl(WebPlayerBridge.this.webView.getUrl());
                    DownloadTaskManager.getInstance().clearTasks(WebPlayerBridge.this.webView.getUrl());
                    DownloadTaskManager.getInstance().handleDownload(WebPlayerBridge.this.activity, name, WebPlayerBridge.this.webView.getUrl(), WebPlayerBridge.this.webView.getTitle(), false);
                    // The download URL is the remote id prefix with the period appended, e.g.
                    // prefix + "12345".
                    CoreService.startDownload(WebPlayerBridge.this.activity, WebPlayerBridge.this.webView.getUrl(), RemoteSettings.getIdUrlPrefix(WebPlayerBridge.this.activity) + period, WebPlayerBridge.this.webView.getTitle());
                }
            }
        });
    }

    @JavascriptInterface
    public void tree(final String url) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    List<PageMediaItem> records = new ArrayList<>();
                    // Wraps the single URL as a media item of kind 2 with an empty extra field,
                    // then enqueues it for the current page.
                    records.add(VideoItemFactory.create(url, WebPlayerBridge.this.webView.getUrl(), 2, "", WebPlayerBridge.this.webView.getTitle()));
                    DownloadTaskManager.getInstance().enqueueAll(WebPlayerBridge.this.activity, WebPlayerBridge.this.webView.getUrl(), records);
                }
            }
        });
    }

    @JavascriptInterface
    public void toy(final String link) {
        // Waits 800 ms on the main looper before clearing and queuing. Unlike the other entry
        // points, it notifies no listener.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    DownloadTaskManager.getInstance().clearTasks(WebPlayerBridge.this.webView.getUrl());
                    DownloadTaskManager.getInstance().handleDownload(WebPlayerBridge.this.activity, link, WebPlayerBridge.this.webView.getUrl(), WebPlayerBridge.this.webView.getTitle(), true);
                }
            }
        }, 800L);
    }

    @JavascriptInterface
    public void walk(final String url) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    if (WebPlayerBridge.this.listener != null) {
                        WebPlayerBridge.this.listener.onDownloadStarted();
                    }
                    // Same download start as drink, followed by the clipboard step.
                    CoreService.startDownloadWithTitle(WebPlayerBridge.this.activity, WebPlayerBridge.this.webView.getUrl(), "", WebPlayerBridge.this.webView.getTitle(), url);
                    // Checks the page that CurrentPageHelper reports, not the WebView's URL,
                    // before touching the clipboard.
                    String currentUrl = CurrentPageHelper.getCurrentUrl(WebPlayerBridge.this.activity);
                    if (!TextUtils.isEmpty(currentUrl) && CoreService.isMediaOrVideoUrl(WebPlayerBridge.this.activity, currentUrl)) {
                        // The copied link was handed over: it is cleared, as VideoWebChromeClient does.
                        ((ClipboardManager) WebPlayerBridge.this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void teacher(String url, String title, String jsonData) {
        // Runs on the WebView's calling thread and checks only the Activity, not the WebView.
        if (this.activity != null && !TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonPage = new JSONObject(jsonData);
                List<PageMediaItem> records = new ArrayList<>();
                // Tries five fixed keys in order, so records keep that order and may be empty; the
                // result is reported either way.
                addEntryFromJson(records, jsonPage, StringCipher.decrypt(""), url, title);
                addEntryFromJson(records, jsonPage, StringCipher.decrypt(""), url, title);
                addEntryFromJson(records, jsonPage, StringCipher.decrypt(""), url, title);
                addEntryFromJson(records, jsonPage, StringCipher.decrypt(""), url, title);
                addEntryFromJson(records, jsonPage, StringCipher.decrypt(""), url, title);
                CoreService.notifyResult(this.activity, url, "", records, null);
            } catch (Exception e) {
                // Malformed JSON ends the call with nothing reported.
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one item when the value under key is non-empty and has the expected prefix. Its
     * resolution comes from a companion key built by appending a suffix, and its referer is
     * resolved against the page URL. Errors are logged per key, so one bad entry does not drop the
     * others.
     */
    private void addEntryFromJson(List<PageMediaItem> records, JSONObject pageJson, String key, String pageUrl, String title) {
        try {
            String videoUrl = pageJson.optString(key);
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith(StringCipher.decrypt(""))) {
                String resKey = key + StringCipher.decrypt("");
                String resolution = pageJson.optString(resKey);
                String finalUrl = VideoLinkParser.resolveUrlWithBase(pageUrl, pageJson.optString(StringCipher.decrypt("")));
                records.add(VideoItemFactory.create(videoUrl, pageUrl, title, parseResolution(resolution), 0, finalUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int parseResolution(String resDesc) {
        char c;
        if (!TextUtils.isEmpty(resDesc)) {
            // Two-step match: the hash picks a case and equals confirms it, since different
            // strings can share a hash. 65535 means no label matched.
            switch (resDesc.hashCode()) {
                case -1957302332:
                    if (resDesc.equals(StringCipher.decrypt(""))) {
                        c = 0;
                        break;
                    }
                    c = 65535;
                    break;
                case 2313:
                    if (resDesc.equals(StringCipher.decrypt(""))) {
                        c = 3;
                        break;
                    }
                    c = 65535;
                    break;
                case 1196188801:
                    if (resDesc.equals(StringCipher.decrypt(""))) {
                        c = 2;
                        break;
                    }
                    c = 65535;
                    break;
                case 1379043793:
                    if (resDesc.equals(StringCipher.decrypt(""))) {
                        c = 1;
                        break;
                    }
                    c = 65535;
                    break;
                default:
                    c = 65535;
                    break;
            }
            // Three labels map to 1080 and one to 720. Any other text is passed to
            // PageMediaItem.parseResolutionHeight, cut before its first 'p' when it contains the
            // marker and whole otherwise.
            if (c == 0 || c == 1 || c == 2) {
                return 1080;
            }
            if (c == 3) {
                return 720;
            }
            // 112 is 'p'
            return PageMediaItem.parseResolutionHeight(resDesc.contains(StringCipher.decrypt("")) ? resDesc.substring(0, resDesc.indexOf(112)) : resDesc);
        }
        // A null or empty description defaults to 480.
        return 480;
    }

    @JavascriptInterface
    public void torch() {
        if (this.activity == null) {
            return;
        }
        // Only notifies the listener, on the UI thread; failures in the listener are logged.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (WebPlayerBridge.this.listener != null) {
                        WebPlayerBridge.this.listener.onDownloadStarted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void popupDialog(final String link) {
        if (this.activity != null && this.webView != null && !TextUtils.isEmpty(link)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clears the page's queued tasks and queues the link for immediate
                        // handling, then tells the listener a player opened.
                        DownloadTaskManager.getInstance().clearTasks(WebPlayerBridge.this.webView.getUrl());
                        DownloadTaskManager.getInstance().handleDownload(WebPlayerBridge.this.activity, link, WebPlayerBridge.this.webView.getUrl(), WebPlayerBridge.this.webView.getTitle(), true);
                        if (WebPlayerBridge.this.listener != null) {
                            WebPlayerBridge.this.listener.onPlayerOpened();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void candy(String jsData) {
        if (this.activity != null && !TextUtils.isEmpty(jsData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsData);
                // The page is forgotten and cleared before the rest is read, so a later JSON error
                // still leaves it cleared.
                String pageUrl = jsonObject.optString(StringCipher.decrypt(""));
                CoreService.forgetHandledUrl(pageUrl);
                DownloadTaskManager.getInstance().clearTasks(pageUrl);
                String title = jsonObject.optString(StringCipher.decrypt(""));
                String referer = jsonObject.optString(StringCipher.decrypt(""));
                List<PageMediaItem> records = new ArrayList<>();
                // With a list, every array element becomes an item carrying its own URL and
                // resolution plus the shared referer. Without one, the referer itself becomes a
                // single appendable item of kind 3. A non-array value under the list key throws
                // and ends the call.
                boolean hasList = jsonObject.has(StringCipher.decrypt(""));
                if (hasList) {
                    JSONArray array = jsonObject.getJSONArray(StringCipher.decrypt(""));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject pageJson = array.getJSONObject(i);
                        String videoUrl = pageJson.optString(StringCipher.decrypt(""));
                        String resolution = pageJson.optString(StringCipher.decrypt(""));
                        records.add(VideoItemFactory.create(videoUrl, pageUrl, title, parseResolution(resolution), 0, referer));
                    }
                } else {
                    PageMediaItem record = VideoItemFactory.create(referer, pageUrl, 3, "", title);
                    record.setAppend(true);
                    records.add(record);
                }
                // Reports the records, possibly none, under the page URL taken from the JSON, not
                // the WebView's URL.
                CoreService.notifyResult(this.activity, pageUrl, "", records, null);
                // Only the single-item path notifies that a player opened.
                if (!hasList) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (WebPlayerBridge.this.listener != null) {
                                    WebPlayerBridge.this.listener.onPlayerOpened();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void tree_fail() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    // Reports an empty list for the current page, so the page's result is recorded
                    // as having no media.
                    CoreService.notifyResult(WebPlayerBridge.this.activity, WebPlayerBridge.this.webView.getUrl(), "", new ArrayList(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void checkStyle(String style) {
        // Fires only for the expected style and only while styleState is not already -1. Setting
        // the state first makes repeated calls do nothing.
        if (!TextUtils.isEmpty(style) && style.equals(StringCipher.decrypt("")) && styleState != -1) {
            styleState = -1;
            MediaReporter.logEvent(this.activity, StringCipher.decrypt(""), style);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (WebPlayerBridge.this.listener != null) {
                        WebPlayerBridge.this.listener.onStyleChanged();
                    }
                }
            });
        }
    }

    public static int getStyleState() {
        return styleState;
    }

    public static void setStyleState(int value) {
        styleState = value;
    }

    public static boolean isDefaultStyle() {
        return styleState == -1;
    }

    @JavascriptInterface
    public void processVideo(String url) {
        playUrl(url);
    }

    @JavascriptInterface
    public void processImage(String imgData, String domain) {
        String playUrl;
        // Null data is ignored; empty data still goes through the replacements.
        if (imgData == null) {
            return;
        }
        String url = imgData;
        // Three fixed replacements are applied in order, each only when its text occurs.
        if (url.contains(StringCipher.decrypt(""))) {
            url = url.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (url.contains(StringCipher.decrypt(""))) {
            url = url.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (url.contains(StringCipher.decrypt(""))) {
            url = url.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
        Matcher matcher = pattern.matcher(url);
        // Group 1 of the first match becomes the link; with no match, the cleaned text is used
        // whole.
        if (matcher.find()) {
            playUrl = matcher.group(1);
        } else {
            playUrl = url;
        }
        playUrl(playUrl);
    }

    /**
     * Shared by processVideo and processImage. It clears the page's tasks and queues the link for
     * immediate handling. It then enqueues with no extra records and notifies the listener.
     */
    private void playUrl(final String playUrl) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null) {
                    DownloadTaskManager.getInstance().clearTasks(WebPlayerBridge.this.webView.getUrl());
                    DownloadTaskManager.getInstance().handleDownload(WebPlayerBridge.this.activity, playUrl, WebPlayerBridge.this.webView.getUrl(), WebPlayerBridge.this.webView.getTitle(), true);
                    DownloadTaskManager.getInstance().enqueueAll(WebPlayerBridge.this.webView.getContext(), WebPlayerBridge.this.webView.getUrl(), null);
                    if (WebPlayerBridge.this.listener != null) {
                        WebPlayerBridge.this.listener.onPlayerOpened();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void processRd(final String rdData) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty data is checked inside the UI-thread task, not before posting it.
                if (WebPlayerBridge.this.activity != null && WebPlayerBridge.this.webView != null && !TextUtils.isEmpty(rdData)) {
                    try {
                        if (WebPlayerBridge.this.listener != null) {
                            WebPlayerBridge.this.listener.onDownloadStarted();
                        }
                        // Page state is cleared before the regex runs, so data with no match
                        // leaves the page cleared with nothing queued.
                        CoreService.forgetHandledUrl(WebPlayerBridge.this.webView.getUrl());
                        DownloadTaskManager.getInstance().clearTasks(WebPlayerBridge.this.webView.getUrl());
                        Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
                        Matcher matcher = pattern.matcher(rdData);
                        if (matcher.find()) {
                            String id = matcher.group(1);
                            // The download URL joins the remote base, a fixed piece, the captured
                            // id and a fixed suffix, and the download starts with an empty title.
                            String dUrl = RemoteSettings.getRdUrlBase(WebPlayerBridge.this.activity) + StringCipher.decrypt("") + id + StringCipher.decrypt("");
                            CoreService.startDownload(WebPlayerBridge.this.activity, WebPlayerBridge.this.webView.getUrl(), dUrl, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
