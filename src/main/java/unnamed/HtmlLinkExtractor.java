/*
 * Finds playable video links for a page. extractLinks reads a subtitle, a title and a timeout in
 * seconds from the given HTML, then fetches the first element source that
 * CoreService.isEmbedHostUrl accepts through parseJsonLinks; if that yields nothing, BaseParser's
 * parseDefault runs. parseJsonLinks collects URLs from selected elements of the fetched page and,
 * only if none are found, cuts a JSON object out of the HTML and resolves five of its fields in
 * parallel through resolveRedirect. title, pageUrl, subtitle and timeout are instance state
 * written by extractLinks and read by the other methods, so one instance should not run two
 * extractions at once.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlLinkExtractor extends BaseParser {
    /**
     * Per-extraction state set by extractLinks; only subtitle starts with a value, while title and
     * pageUrl start null.
     */
    private String title, pageUrl, subtitle = "";

    /**
     * Timeout in milliseconds given to each created item. It is not reset per call, so a page
     * without a parsable timeout keeps the earlier value.
     */
    private int timeout = 0;

    /**
     * Queues one task that resolves the URL in baseField and adds an item only if the result has
     * the required prefix. Quality is read from a sibling field whose name is baseField plus a
     * suffix. The add is synchronized because five tasks share the list. countDown sits in finally
     * so the latch still reaches zero when the field is absent or the task throws; otherwise await
     * would block forever.
     */
    private void fetchLinkAsync(ExecutorService executor, final JSONObject jsonObj, final String baseField, final ArrayList<PageMediaItem> videos, final CountDownLatch latch) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jsonObj.has(baseField)) {
                        String link = resolveRedirect(jsonObj.optString(baseField));
                        if (!TextUtils.isEmpty(link) && link.startsWith(StringCipher.decrypt(""))) {
                            int quality = PageMediaItem.parseResolutionHeight(jsonObj.optString(baseField + StringCipher.decrypt("")));
                            synchronized (videos) {
                                videos.add(VideoItemFactory.create(link, pageUrl, title, quality, timeout, subtitle));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        });
    }

    // Follows up to five redirects by hand and returns the last location reached
    private String resolveRedirect(String urlString) {
        // Empty input returns an empty string without any network request.
        if (TextUtils.isEmpty(urlString)) return "";
        try {
            // Platform default trust manager, so server certificates are still checked
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // Redirects are disabled on the connection, so each pass handles one hop. A code from
            // 301 to 399 replaces the URL with a header value; any other code returns the current
            // URL. An exception inside a pass is printed and the next pass retries the same URL.
            // After five hops the last URL is returned.
            for (int i = 0; i < 5; i++) {
                try {
                    // Spaces are replaced before the URL is built.
                    URL url = new URL(urlString.replace(" ", StringCipher.decrypt("")));
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod(StringCipher.decrypt(""));
                    connection.setInstanceFollowRedirects(false);
                    // Six second connect and read limits apply to each hop, so five hops can take
                    // up to about a minute.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(6000);
                    connection.setSSLSocketFactory(new TrustManagerWrapper(trustManager));
                    int responseCode = connection.getResponseCode();
                    if (responseCode > 300 && responseCode < 400) {
                        urlString = connection.getHeaderField(StringCipher.decrypt(""));
                    } else return urlString;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlString;
    }

    /**
     * The request sends the WebView cookies for pageUrl, not for the embed URL, and only when some
     * exist.
     */
    private ArrayList<PageMediaItem> parseJsonLinks(String broserUrl) {
        ArrayList<PageMediaItem> videos = new ArrayList<>();
        try {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.retryOnConnectionFailure(true);
            String cookie = CookieManager.getInstance().getCookie(pageUrl);
            OkHttpClient okHttpClient = httpClientBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(broserUrl);
            if (!TextUtils.isEmpty(cookie)) requestBuilder.addHeader(StringCipher.decrypt(""), cookie);
            Response httpResponse = okHttpClient.newCall(requestBuilder.build()).execute();
            if (httpResponse.isSuccessful()) {
                String htmlText = httpResponse.body().string();
                Document doc = Jsoup.parse(htmlText);
                Elements arr = doc.select(StringCipher.decrypt(""));
                // Quality starts at 360 and is multiplied by a growing index, so the first three
                // elements get 360, 720 (360×2) and 2160 (720×3).
                int qualityIndex = 1;
                int quality = 360;
                for (Element element : arr) {
                    if (element != null) {
                        String strUrl = element.attr(StringCipher.decrypt(""));
                        quality = (quality * qualityIndex);
                        qualityIndex++;
                        if (!TextUtils.isEmpty(strUrl))
                            videos.add(VideoItemFactory.create(strUrl, pageUrl, title, quality, timeout, subtitle));
                    }
                }
                // The regex pass runs only when the element pass found nothing. DOTALL lets the
                // match span lines, and group 1 plus a suffix forms the JSON text.
                if (videos.isEmpty()) {
                    Pattern pattern = Pattern.compile(StringCipher.decrypt(""), Pattern.DOTALL);
                    Matcher matcher = pattern.matcher(htmlText);
                    if (matcher.find()) {
                        String jsonString = matcher.group(1) + StringCipher.decrypt("");
                        JSONObject jsonObj = new JSONObject(jsonString);
                        // The pool size and latch count both equal the five fetchLinkAsync calls,
                        // so adding or removing a call means changing the latch count. await
                        // blocks this thread until all five tasks finish.
                        ExecutorService executor = Executors.newFixedThreadPool(5);
                        CountDownLatch latch = new CountDownLatch(5);
                        fetchLinkAsync(executor, jsonObj, StringCipher.decrypt(""), videos, latch);
                        fetchLinkAsync(executor, jsonObj, StringCipher.decrypt(""), videos, latch);
                        fetchLinkAsync(executor, jsonObj, StringCipher.decrypt(""), videos, latch);
                        fetchLinkAsync(executor, jsonObj, StringCipher.decrypt(""), videos, latch);
                        fetchLinkAsync(executor, jsonObj, StringCipher.decrypt(""), videos, latch);
                        latch.await();
                        executor.shutdown();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    public ArrayList<PageMediaItem> extractLinks(Context context, String title, String url, String html) {
        ArrayList<PageMediaItem> videos = new ArrayList<>();
        this.pageUrl = url;
        try {
            Document doc = Jsoup.parse(html);
            subtitle = extractValue(context, doc, StringCipher.decrypt(""));
            String itemTitle = extractValue(context, doc, StringCipher.decrypt(""));
            // Falls back to the caller's title when the page has none.
            if (!TextUtils.isEmpty(itemTitle)) this.title = itemTitle;
            else this.title = title;
            String timeoutStr = extractValue(context, doc, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(timeoutStr)) {
                try {
                    // Seconds become milliseconds, e.g. "30" gives 30000; an unparsable value
                    // leaves timeout unchanged.
                    timeout = Integer.parseInt(timeoutStr) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Elements arr = doc.getElementsByTag(StringCipher.decrypt(""));
            for (Element element : arr) {
                if (element != null && element.hasAttr(StringCipher.decrypt(""))) {
                    String iframeSrc = element.attr(StringCipher.decrypt(""));
                    if (CoreService.isEmbedHostUrl(context, iframeSrc)) {
                        // Only the first accepted source is fetched; the break skips any later
                        // matches.
                        videos = parseJsonLinks(iframeSrc);
                        break;
                    }
                }
            }
            if (videos.isEmpty()) {
                // Here title is the method parameter, which shadows the field, so the fallback
                // gets the caller's title rather than one read from the page.
                videos = parseDefault(url, html, title, timeout, subtitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is also sent to ErrorReporter, and whatever list exists at that point is
            // returned.
            ErrorReporter.getInstance().report(context, e);
        }
        return videos;
    }
}
