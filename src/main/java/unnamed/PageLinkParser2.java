package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PageLinkParser2 extends BaseParser {
    private String title;
    private String referer;

    public PageLinkParser2() {
    }

    private ArrayList<PageMediaItem> fetchPage(Context context, String url) {
        ArrayList<PageMediaItem> tasks = new ArrayList();

        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            String cookie = CookieManager.getInstance().getCookie(this.referer);
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder builder1 = new okhttp3.Request.Builder();
            builder1.url(url);
            if (!TextUtils.isEmpty(cookie)) builder1.addHeader(StringCipher.decrypt(""), cookie);
            okhttp3.Response response = client.newCall(builder1.build()).execute();
            boolean successful = response.isSuccessful();
            if (successful) {
                Document doc = Jsoup.parse(response.body().string());
                Elements anchors = doc.getElementsByTag(StringCipher.decrypt(""));
                Iterator iterator = anchors.iterator();

                while(iterator.hasNext()) {
                    Element element = (Element)iterator.next();
                    if (element != null && element.hasAttr(StringCipher.decrypt(""))) {
                        String ref = element.attr(StringCipher.decrypt(""));
                        if (!TextUtils.isEmpty(ref) && ref.matches(RemoteSettings.getVideoPagePattern(context))) {
                            return this.fetchVideoLinks(ref);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tasks;
    }

    private ArrayList<PageMediaItem> fetchVideoLinks(String url) {
        ArrayList<PageMediaItem> tasks = new ArrayList();

        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(true);
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder builder1 = new okhttp3.Request.Builder();
            builder1.url(url);
            okhttp3.Response response = client.newCall(builder1.build()).execute();
            boolean successful = response.isSuccessful();
            if (successful) {
                String content = response.body().string();
                String label = "";
                Matcher labelMatcher = Pattern.compile(StringCipher.decrypt("")).matcher(content);
                if (labelMatcher.find()) {
                    label = labelMatcher.group(1);
                    if (!TextUtils.isEmpty(label)) {
                        label = label.substring(2, label.length() - 2);
                    }
                }

                Matcher hdMatcher = Pattern.compile(StringCipher.decrypt("")).matcher(content);
                String link;
                PageMediaItem item;
                if (hdMatcher.find()) {
                    link = hdMatcher.group(1);
                    if (!TextUtils.isEmpty(link)) {
                        item = VideoItemFactory.create(link.substring(2, link.length() - 2), this.referer, this.title, 720, 0, label);
                        item.setReferUrl(url);
                        tasks.add(item);
                    }
                }

                Matcher sdMatcher = Pattern.compile(StringCipher.decrypt("")).matcher(content);
                if (sdMatcher.find()) {
                    link = sdMatcher.group(1);
                    if (!TextUtils.isEmpty(link)) {
                        item = VideoItemFactory.create(link.substring(2, link.length() - 2), this.referer, this.title, 360, 0, label);
                        item.setReferUrl(url);
                        tasks.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tasks;
    }

    public ArrayList<PageMediaItem> parseLinks(Context context, String fallbackTitle, String pageUrl, String content) {
        ArrayList<PageMediaItem> tasks = new ArrayList();
        this.referer = pageUrl;

        try {
            Document doc = Jsoup.parse(content);
            String pageTitle = this.extractValue(context, doc, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(pageTitle)) {
                this.title = pageTitle;
            } else {
                this.title = fallbackTitle;
            }

            Elements anchors = doc.getElementsByTag(StringCipher.decrypt(""));
            Iterator iterator = anchors.iterator();

            while(iterator.hasNext()) {
                Element element = (Element)iterator.next();
                if (element != null && element.hasAttr(StringCipher.decrypt(""))) {
                    String ref = element.attr(StringCipher.decrypt(""));
                    if (CoreService.isHostVideoUrl(context, ref) || CoreService.isLocaleUrl(context, ref)) {
                        return this.fetchPage(context, ref);
                    }

                    if (pageUrl.contains(StringCipher.decrypt("")) && ref.contains(StringCipher.decrypt(""))) {
                        return this.fetchPage(context, ref);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return tasks;
    }
}
