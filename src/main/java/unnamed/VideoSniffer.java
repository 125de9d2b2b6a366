/*
 * Collects media links for queued RetryObj tasks, one page at a time, in a single WebView that is
 * never added to a layout. startSniff queues a task and, if none is pending, loads its URL and
 * arms a 60-second timeout. A console message with the expected prefix and query value carries a
 * JSON result, which handleResult turns into PageMediaItem objects. finishTask reports the result
 * to CoreService, empty on a load error or timeout. It then drops the task, clears the timeout,
 * and either starts the next queued task or tears down the WebView. A non-null pendingTask marks a
 * page as in progress.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.RetryObj;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSniffer {

    private static VideoSniffer instance;

    /**
     * Time of the last handled progress event; onProgressChanged skips events within 300 ms of it.
     */
    private long lastProgressTime;

    private WebView webView;

    /**
     * Holds waiting tasks and the running one, which stays until finishTask removes it; finishTask
     * then starts whatever sits at index 0.
     */
    private ArrayList<RetryObj> retryQueue = new ArrayList<>();

    /**
     * While non-null, startSniff only queues new tasks. handleResult drops results whose decoded
     * father URL differs from this task's.
     */
    private RetryObj pendingTask;

    /**
     * Message 1 is the 60-second timeout; finishTask removes it so it cannot fire during the next
     * task and end that one early.
     */
    private Handler timeoutHandler;

    private VideoSniffer() {

    }

    private void ensureQueue() {
        if (retryQueue == null) {
            retryQueue = new ArrayList<>();
        }
    }

    /**
     * Two tasks count as the same when father URL and video quality both match; startSniff uses
     * this to skip duplicates.
     */
    private boolean isQueued(RetryObj task) {
        if (task == null) { return false; }
        ensureQueue();
        for (int i = 0; i < retryQueue.size(); i++) {
            RetryObj obj = retryQueue.get(i);
            if (obj.getFatherUrl().equals(task.getFatherUrl()) && obj.getVideoQuality() == task.getVideoQuality()) {
                return true;
            }
        }
        return false;
    }

    public static VideoSniffer getInstance() {
        if (instance == null) {
            instance = new VideoSniffer();
        }
        return instance;
    }

    /**
     * Ignores results whose URL-decoded father URL differs from the pending task's, so messages
     * from an earlier page are dropped. Each array element becomes a PageMediaItem sharing the
     * page's task name, quality and poster. Any parse error is printed and the task keeps waiting
     * for another message or the timeout.
     */
    private void handleResult(Context context, String jsonString) {
        if (context == null || TextUtils.isEmpty(jsonString) || pendingTask == null) { return; }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String fatherUrl = jsonObject.optString(StringCipher.decrypt(""));
            fatherUrl = URLDecoder.decode(fatherUrl);
            if (!fatherUrl.equals(pendingTask.getFatherUrl())) { return; }
            String taskName = jsonObject.optString(StringCipher.decrypt(""));
            String poster = jsonObject.optString(StringCipher.decrypt(""));
            int quality = jsonObject.optInt(StringCipher.decrypt(""));
            String ua = jsonObject.optString(StringCipher.decrypt(""));
            String referer = jsonObject.optString(StringCipher.decrypt(""));
            JSONArray jsonArray = jsonObject.optJSONArray(StringCipher.decrypt(""));
            ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> dataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                com.liulishuo.filedownloader.vo.PageMediaItem data = VideoItemFactory.create(obj.getString(StringCipher.decrypt("")),
                        fatherUrl, taskName, obj.optInt(StringCipher.decrypt("")), quality, poster);
                data.setCookie(ua);
                data.setUserAgent(referer);
                dataList.add(data);
            }

            // A registered callback is told how many items the page gave, including zero.
            com.liulishuo.filedownloader.PageParseCallbacks.Callbacks callback = com.liulishuo.filedownloader.PageParseCallbacks.installed;
            if (callback != null) {
                String key = StringCipher.decrypt("");
                callback.reportMediaCount(fatherUrl, dataList.size(), key);
            }

            String key = StringCipher.decrypt("");
            String suffix = StringCipher.decrypt(dataList.size() > 0 ? "" : "");
            MediaReporter.logEvent(context, key, suffix);
            // An empty result ends the task only once the page reports 100% progress; before that
            // a later message or the timeout can still settle it. For example, 0 items at progress
            // 80 keeps the task open, while 0 items at 100 finishes it empty.
            if (dataList.size() > 0 || (webView != null && webView.getProgress() == 100)) {
                finishTask(context, fatherUrl, dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs pendingTask set. It clears pendingTask before starting the next task, because
     * startSniff returns early while one is pending. With an empty queue it destroys the WebView
     * and drops the handler, so the next startSniff builds both afresh.
     */
    private void finishTask(Context context, String fatherUrl, ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> result) {
        CoreService.notifyResult(context, fatherUrl, fatherUrl, result, pendingTask);
        removeFromQueue(pendingTask);
        pendingTask = null;
        if (timeoutHandler != null && timeoutHandler.hasMessages(1)) {
            timeoutHandler.removeMessages(1);
        }
        if (retryQueue.size() > 0) {
            startSniff(context, retryQueue.get(0));
        } else {
            webView.onPause();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
            timeoutHandler = null;
        }
    }

    private void removeFromQueue(RetryObj task) {
        if (task == null) { return; }
        ensureQueue();
        for (int i = 0; i < retryQueue.size(); i++) {
            RetryObj obj = retryQueue.get(i);
            if (obj.getFatherUrl().equals(task.getFatherUrl()) && obj.getVideoQuality() == task.getVideoQuality()) {
                retryQueue.remove(i);
                break;
            }
        }
    }

    /**
     * Queues the task unless an equal one is queued, then returns if a page is still pending; the
     * queued task runs later from finishTask. Otherwise it sets up the WebView on first use, marks
     * the task pending, loads its URL and arms the timeout.
     */
    public void startSniff(Context context, RetryObj task) {
        MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (!isQueued(task)) { retryQueue.add(task); }
        if (pendingTask != null) { return; }

        if (webView == null) {
            webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            // JavaScript must run for the page to produce the console messages read below.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUserAgentString(ReadingGuard.getUserAgent(context));
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                    // Also called from onProgressChanged at 75% or more, so it may run several
                    // times for one page.
                    WebDownloadBridge.loadUrlIfAllowed(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                    // A load error ends the task at once with an empty list.
                    finishTask(context, pendingTask.getFatherUrl(), new ArrayList<>());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String obj = request.getUrl().toString();
                    if (obj.contains(StringCipher.decrypt(""))) {
                        view.loadUrl(pendingTask.getFatherUrl());
                        return true;
                    }
                    try {
                        Intent intent = Intent.parseUri(obj, Intent.URI_INTENT_SCHEME);
                        if (view.getContext().getPackageManager().resolveActivity(intent, 0) == null && intent.getPackage() == null && !obj.startsWith(StringCipher.decrypt(""))) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Events at 0, 200 and 350 ms handle only the first and last, since 200 is
                    // within 300 ms of 0.
                    if (System.currentTimeMillis() - lastProgressTime <= 300) {
                        super.onProgressChanged(view, progress);
                        return;
                    }
                    lastProgressTime = System.currentTimeMillis();
                    if (progress >= 75) {
                        MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                        WebDownloadBridge.loadUrlIfAllowed(view, view.getUrl());
                    }
                    super.onProgressChanged(view, progress);
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage msg) {
                    if (msg != null) {
                        String msgText = msg.message();
                        if (!TextUtils.isEmpty(msgText) && msgText.startsWith(StringCipher.decrypt(""))) {
                            MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                            Uri uri = Uri.parse(msgText);
                            String param = uri.getQueryParameter(StringCipher.decrypt(""));
                            if (!TextUtils.isEmpty(param) && param.equals(StringCipher.decrypt(""))) {
                                // The JSON result follows the '#' of the console message
                                int jsonIdx = msgText.indexOf('#');
                                // jsonIdx > 0 also rejects a '#' at index 0; for "x?k=v#{...}" the
                                // handled text is "{...}".
                                if (jsonIdx > 0) {
                                    jsonIdx++;
                                    String substring = msgText.substring(jsonIdx);
                                    handleResult(context, substring);
                                }
                            }
                        }
                    }
                    return super.onConsoleMessage(msg);
                }
            };

            webView.setWebChromeClient(webChromeClient);
        }

        // Set before loading so callbacks fired by this load see the task.
        pendingTask = task;
        webView.resumeTimers();
        webView.loadUrl(task.getFatherUrl());

        if (timeoutHandler == null) {
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
                        // A timeout finishes the task with an empty list, as a load error does.
                        finishTask(FileDownloadHelper.getAppContext(), pendingTask.getFatherUrl(), new ArrayList<>());
                    }
                }
            };
        }
        // Each load arms one 60,000 ms timeout; finishTask removes it if the task ends first.
        timeoutHandler.sendEmptyMessageDelayed(1, 60000L);
    }
}
