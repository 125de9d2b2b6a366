/*
 * Looks through an HTML page for the first element of a chosen tag whose chosen attribute holds a
 * link that CoreService.isDirectMediaUrl accepts. It then downloads that link with OkHttp, sending
 * the WebView cookies stored for the page url, and hands the response body to parseDefault to
 * build the media items. The tag, attribute, header name and both extractValue keys come from
 * StringCipher.decrypt. A title found in the page replaces the passed one, and a second extracted
 * value is passed along as the toolbar title.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PageLinkParser extends BaseParser {

    /**
     * Makes a blocking HTTP call with 10-second connect and read timeouts, so it cannot run on
     * Android's main thread. Any exception or non-2xx response yields an empty list.
     */
    private ArrayList<PageMediaItem> fetchLinks(String title, String url, String link, String toolbarTitle) {
        ArrayList<PageMediaItem> videoInfos = new ArrayList<>();
        try {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            okBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            okBuilder.retryOnConnectionFailure(true);
            String cookies = CookieManager.getInstance().getCookie(url);

            final OkHttpClient client = okBuilder.build();
            final Request.Builder builder = new Request.Builder();
            builder.url(link);
            if (!TextUtils.isEmpty(cookies)) builder.addHeader(StringCipher.decrypt(""), cookies);
            final Call call = client.newCall(builder.build());
            final Response response = call.execute();
            if (response.isSuccessful()) {
                final String responseString = response.body().string();
                // The page url, not the fetched link, is passed to parseDefault as the source url.
                videoInfos = this.parseDefault(url, responseString, title, 0, toolbarTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoInfos;
    }

    public ArrayList<PageMediaItem> parse(Context context, String title, String url, String page) {
        ArrayList<PageMediaItem> videoInfos = new ArrayList<>();
        try {
            final Document document = Jsoup.parse(page);
            final String toolbarTitle = this.extractValue(context, document, StringCipher.decrypt(""));
            final String parsedTitle = this.extractValue(context, document, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(parsedTitle)) {
                title = parsedTitle;
            }
            final Elements elements = document.getElementsByTag(StringCipher.decrypt(""));
            for (Element ele : elements) {
                if (ele != null && ele.hasAttr(StringCipher.decrypt(""))) {
                    final String link = ele.attr(StringCipher.decrypt(""));
                    final boolean isVideoLink = CoreService.isDirectMediaUrl(context, link);
                    if (isVideoLink) {
                        // Only the first accepted link is fetched, and its result is returned at
                        // once, even when that result is empty.
                        return this.fetchLinks(title, url, link, toolbarTitle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videoInfos;
    }

}
