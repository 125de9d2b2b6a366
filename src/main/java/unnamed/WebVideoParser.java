/*
 * Finds video links for a web page. extractVideos parses the page HTML with Jsoup, takes a title
 * and a cover URL from it, and scans elements of one tag name for a source attribute accepted by
 * CoreService or by a remote regex setting. Only the first accepted source is fetched.
 * parseVideoUrls downloads that resource with OkHttp, sending the page's WebView cookies, and
 * applies two patterns that each yield at most one item, tagged 720 and 360. parseDefault runs
 * when neither pattern yields an item. Exceptions are printed, and the list built so far is
 * returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebVideoParser extends BaseParser {

    private ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> parseVideoUrls(String pageUrl, String jsUrl, String title, String coverUrl) {
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> videoItems = new ArrayList<>();
        try {
            // Both timeouts are 10 seconds, and the client retries when a connection fails.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            // The cookies are read for the page URL, not the script URL, and are attached only
            // when non-empty.
            String cookies = CookieManager.getInstance().getCookie(pageUrl);
            OkHttpClient okHttpClient = builder.build();
            Request.Builder request = new Request.Builder();
            request.url(jsUrl);
            if (!TextUtils.isEmpty(cookies)) request.addHeader(StringCipher.decrypt(""), cookies);
            Request mRequest = request.build();
            Response mResponse = okHttpClient.newCall(mRequest).execute();
            // An unsuccessful response returns an empty list without trying parseDefault.
            if (mResponse.isSuccessful()) {
                String jsContent = mResponse.body().string();
                Pattern patternHLS = Pattern.compile(StringCipher.decrypt(""));
                Matcher matcherHLS = patternHLS.matcher(jsContent);
                if (matcherHLS.find()) {
                    String groupHls = matcherHLS.group(1);
                    if (!TextUtils.isEmpty(groupHls)) {
                        // substring(2, length - 2) trims two characters from each end of the
                        // captured group. A group shorter than 4 characters throws; the catch
                        // prints the error and returns whatever items were already added.
                        videoItems.add(VideoItemFactory.create(groupHls.substring(2, groupHls.length() - 2), pageUrl, title, 720, 0, coverUrl));
                    }
                }

                Pattern patternMp4 = Pattern.compile(StringCipher.decrypt(""));
                Matcher matcherMp4 = patternMp4.matcher(jsContent);
                // Only the first match of each pattern is used, so the patterns add at most two
                // items.
                if (matcherMp4.find()) {
                    String groupMp4 = matcherMp4.group(1);
                    if (!TextUtils.isEmpty(groupMp4)) {
                        videoItems.add(VideoItemFactory.create(groupMp4.substring(2, groupMp4.length() - 2), pageUrl, title, 360, 0, coverUrl));
                    }
                }

                // parseDefault runs only when neither pattern produced an item, and it receives
                // the fetched content.
                if (videoItems.isEmpty())
                    videoItems.addAll(parseDefault(pageUrl, jsContent, title, 0, coverUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoItems;
    }

    /**
     * Returns the result for the first qualifying source and ignores any later ones. When no
     * source qualifies, or an exception is reported, the result is an empty list.
     */
    public ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> extractVideos(Context context,
                                              String refer,
                                              String curUrl,
                                              String webSource) {
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> videoItems = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(webSource);
            String name = extractValue(context, doc, StringCipher.decrypt(""));
            // The title falls back to refer when nothing is extracted from the page.
            if (TextUtils.isEmpty(name))
                name = refer;
            String coverUrl = extractValue(context, doc, StringCipher.decrypt(""));

            Elements scriptElements = doc.getElementsByTag(StringCipher.decrypt(""));
            for (Element script : scriptElements) {
                if (script == null || !script.hasAttr(StringCipher.decrypt("")))
                    continue;
                String src = script.attr(StringCipher.decrypt(""));
                // Either check is enough on its own. String.matches requires the remote setting to
                // match the whole source string, not just part of it.
                if (CoreService.isWebVideoUrl(context, src) || src.matches(RemoteSettings.getSetting62(context)))
                    return parseVideoUrls(curUrl, src, name, coverUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videoItems;
    }

}
