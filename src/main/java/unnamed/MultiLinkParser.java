/*
 * Finds video links in two steps. parseHtml scans a page for the first element of a given tag
 * whose attribute contains a marker. fetchVideoList then downloads that address with OkHttp and
 * uses regular expressions to pull out a thumbnail and every video link with its quality.
 * parseHtml must store the page address and title in fields first, because fetchVideoList reads
 * them. Errors are logged and give an empty or partial list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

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

public class MultiLinkParser extends BaseParser {
    /**
     * Set by parseHtml before fetchVideoList runs, then copied into every item that fetchVideoList
     * builds.
     */
    private String pageUrl;
    private String pageTitle;

    private ArrayList<PageMediaItem> fetchVideoList(String url) {
        ArrayList<PageMediaItem> holders = new ArrayList<>();
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect and read are each limited to ten seconds, with retry on connection failure;
            // a new client is built on each call.
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);

            OkHttpClient client = builder.build();

            Request.Builder builder2 = new Request.Builder();
            builder2.url(url);

            Response response = client.newCall(builder2.build()).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
                Matcher matcher = pattern.matcher(html);
                String thumb = "";
                // Only the first thumbnail match is used. With no match, items get an empty
                // thumbnail.
                if (matcher.find()) {
                    thumb = matcher.group(1);
                    thumb = CurrentPageHelper.resolveUrl(thumb);
                }

                pattern = Pattern.compile(StringCipher.decrypt(""));
                matcher = pattern.matcher(html);
                while (matcher.find()) {
                    String quality = matcher.group(2);
                    // Height defaults to 240. When the quality text contains the marker, only the
                    // part before the marker is parsed as the height.
                    int res = 240;
                    if (quality.contains(StringCipher.decrypt(""))) {
                        quality = quality.substring(0, quality.indexOf(StringCipher.decrypt("")));
                        res = PageMediaItem.parseResolutionHeight(quality);
                    }

                    String href = matcher.group(1);
                    href = CurrentPageHelper.resolveUrl(href);
                    PageMediaItem holder = VideoItemFactory.create(href, pageUrl, pageTitle, res, 0, thumb);
                    // Each item records the fetched address, not the page address, as its
                    // referrer.
                    holder.setReferUrl(url);
                    holders.add(holder);
                }
            }
        } catch (Exception xx) {
            xx.printStackTrace();
        }
        return holders;
    }

    public ArrayList<PageMediaItem> parseHtml(Context ctx, String titleFromUrl, String pageUrl, String html1) {
        ArrayList<PageMediaItem> vs = new ArrayList<>();
        this.pageUrl = pageUrl;
        try {
            Document doc = Jsoup.parse(html1);
            String title = doc.title();
            if (!TextUtils.isEmpty(title)) {
                pageTitle = title;
            } else {
                pageTitle = titleFromUrl;
            }

            Elements eles = doc.getElementsByTag(StringCipher.decrypt(""));
            for (Element e : eles) {
                if (e == null) continue;
                if (e.hasAttr(StringCipher.decrypt(""))) {
                    String url = e.attr(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(url) && url.contains(StringCipher.decrypt(""))) {
                        url = CurrentPageHelper.resolveUrl(url);
                        // The fetched list replaces the empty one and the scan stops, so later
                        // qualifying elements are ignored.
                        vs = fetchVideoList(url);
                        break;
                    }
                }
            }

        } catch (Exception xx) {
            xx.printStackTrace();
            // Failures here are printed and also sent to ErrorReporter, while failures inside
            // fetchVideoList are only printed.
            ErrorReporter.getInstance().report(ctx, xx);
        }
        return vs;
    }
}
