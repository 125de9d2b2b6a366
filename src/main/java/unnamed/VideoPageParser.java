package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VideoPageParser extends BaseParser {

    private String pageUrl;
    private String videoTitle;


    private ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> fetchVideoLinks(String url) {
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> list = new ArrayList<>();
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10 * 1000,TimeUnit.MILLISECONDS);
            builder.readTimeout(10 * 1000,TimeUnit.MILLISECONDS);
            builder.cookieJar(new WebViewCookieJar());
            builder.retryOnConnectionFailure(true);
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();


                Pattern pattern = Pattern.compile(StringCipher.decrypt(""), Pattern.DOTALL);

                Matcher matches = pattern.matcher(html);
                if (matches.find()) {
                    String json = matches.group(1);
                    if (!TextUtils.isEmpty(json)) {
                        json = json.replace(StringCipher.decrypt(""), "");
                        json = json.replace(StringCipher.decrypt(""), "");
                        JSONObject jsonObject = new JSONObject(json);
                        String t = jsonObject.optString(StringCipher.decrypt(""));
                        JSONArray formats = jsonObject.getJSONArray(StringCipher.decrypt(""));
                        for (int i = 0; i < formats.length(); i++) {
                            int videoHeight = 720;
                            if (formats.getJSONObject(i).has(StringCipher.decrypt(""))) {
                                videoHeight = com.liulishuo.filedownloader.vo.PageMediaItem.parseResolutionHeight(formats.getJSONObject(i).optString(StringCipher.decrypt("")));
                            }
                            String u = formats.getJSONObject(i).optString(StringCipher.decrypt(""));
                            if (!TextUtils.isEmpty(u)) {
                                if (u.contains(StringCipher.decrypt(""))) {
                                    continue;
                                }
                                com.liulishuo.filedownloader.vo.PageMediaItem videoItem;
                                videoItem = VideoItemFactory.create(u, pageUrl, videoTitle, videoHeight, 0, t);
                                videoItem.setCookie(CookieManager.getInstance().getCookie(url));
                                videoItem.setReferUrl(url);
                                list.add(videoItem);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> extractLinks(Context context, String urlStr, String pageUrlStr, String pageContent) {
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> list = new ArrayList<>();
        pageUrl = pageUrlStr;
        Document document;
        try {
            document = Jsoup.parse(pageContent);
            String title = extractValue(context, document, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(title)) {
                videoTitle = title;
            }
            Elements iframeElements = document.getElementsByTag(StringCipher.decrypt(""));
            for (Element iframe : iframeElements) {
                if (iframe == null) {
                    continue;
                }
                if (!iframe.hasAttr(StringCipher.decrypt(""))) {
                    continue;
                }
                String src = iframe.attr(StringCipher.decrypt(""));
                if (TextUtils.isEmpty(src)) {
                    continue;
                }
                if (src.contains(StringCipher.decrypt(""))) {
                    return fetchVideoLinks(src);
                } else if (src.contains(StringCipher.decrypt(""))) {
                    return fetchVideoLinks(src);
                } else if (src.contains(StringCipher.decrypt(""))) {
                    return fetchVideoLinks(src);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return list;
    }
}
