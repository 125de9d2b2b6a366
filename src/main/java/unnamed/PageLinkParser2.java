package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.a_2;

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

    private ArrayList<a_2> fetchPage(Context context, String url) {
        ArrayList<a_2> tasks = new ArrayList();

        try {
            okhttp3.x.b builder = new okhttp3.x.b();
            builder.g(10000L, TimeUnit.MILLISECONDS);
            builder.k(10000L, TimeUnit.MILLISECONDS);
            builder.l(true);
            String cookie = CookieManager.getInstance().getCookie(this.referer);
            okhttp3.x client = builder.d();
            okhttp3.z.a_2 builder1 = new okhttp3.z.a_2();
            builder1.i(url);
            builder1.a(StringCipher.decrypt(""), cookie);
            okhttp3.b0 response = client.a(builder1.b()).execute();
            boolean successful = response.R();
            if (successful) {
                Document doc = Jsoup.parse(response.c().string());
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

    private ArrayList<a_2> fetchVideoLinks(String url) {
        ArrayList<a_2> tasks = new ArrayList();

        try {
            okhttp3.x.b builder = new okhttp3.x.b();
            builder.g(10000L, TimeUnit.MILLISECONDS);
            builder.k(10000L, TimeUnit.MILLISECONDS);
            builder.l(true);
            okhttp3.x client = builder.d();
            okhttp3.z.a_2 builder1 = new okhttp3.z.a_2();
            builder1.i(url);
            okhttp3.b0 response = client.a(builder1.b()).execute();
            boolean successful = response.R();
            if (successful) {
                String content = response.c().string();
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
                a_2 item;
                if (hdMatcher.find()) {
                    link = hdMatcher.group(1);
                    if (!TextUtils.isEmpty(link)) {
                        item = VideoItemFactory.createWithResolution(link.substring(2, link.length() - 2), this.referer, this.title, 720, 0, label);
                        item.B(url);
                        tasks.add(item);
                    }
                }

                Matcher sdMatcher = Pattern.compile(StringCipher.decrypt("")).matcher(content);
                if (sdMatcher.find()) {
                    link = sdMatcher.group(1);
                    if (!TextUtils.isEmpty(link)) {
                        item = VideoItemFactory.createWithResolution(link.substring(2, link.length() - 2), this.referer, this.title, 360, 0, label);
                        item.B(url);
                        tasks.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tasks;
    }

    public ArrayList<a_2> parseLinks(Context context, String fallbackTitle, String pageUrl, String content) {
        ArrayList<a_2> tasks = new ArrayList();
        this.referer = pageUrl;

        try {
            Document doc = Jsoup.parse(content);
            String pageTitle = this.selectText(context, doc, StringCipher.decrypt(""));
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
                    if (CoreService.B0(context, ref) || CoreService.z0(context, ref)) {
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
