package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;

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

public class VideoCardParser extends BaseParser {

    private String cover;
    private String title;
    private String pageUrl;

    public ArrayList<PageMediaItem> parseVideos(Context context, String url, String pageUrl, String source) {
        ArrayList<PageMediaItem> list = new ArrayList<>();

        this.pageUrl = pageUrl;

        try {
            Document doc = Jsoup.parse(source);
            cover = extractValue(context, doc, StringCipher.decrypt(""));
            String title = extractValue(context, doc, StringCipher.decrypt(""));
            this.title = TextUtils.isEmpty(title) ? url : title;

            final Elements videos = doc.getElementsByTag(StringCipher.decrypt(""));
            for (Element video : videos) {
                if (video == null || !video.hasAttr(StringCipher.decrypt(""))) {
                    continue;
                }
                String videoUrl = video.attr(StringCipher.decrypt(""));
                if (CoreService.isTagUrl(context, pageUrl)) {
                    return fetchVideos(videoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return list;
    }

    private ArrayList<PageMediaItem> fetchVideos(String url) {
        ArrayList<PageMediaItem> list = new ArrayList<>();

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
            builder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
            builder.cookieJar(new WebViewCookieJar());
            builder.retryOnConnectionFailure(true);

            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Response response = client.newCall(requestBuilder.build()).execute();

            if (response.isSuccessful()) {
                String html = response.body().string();

                Pattern pattern = Pattern.compile(StringCipher.decrypt(""), Pattern.DOTALL);
                Matcher matcher = pattern.matcher(html);
                if (matcher.find()) {
                    final JSONObject object = new JSONObject(matcher.group(1));
                    JSONArray array = object.getJSONArray(StringCipher.decrypt(""));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item =  array.getJSONObject(i);
                        String type = item.optString(StringCipher.decrypt(""));
                        if (!TextUtils.isEmpty(type) && !type.equals(StringCipher.decrypt(""))) {
                            continue;
                        }
                        String source = item.optString(StringCipher.decrypt(""));
                        if (TextUtils.isEmpty(source)) {
                            continue;
                        }

                        String size = item.optString(StringCipher.decrypt(""), StringCipher.decrypt(""));
                        int width = PageMediaItem.parseResolutionHeight(size);
                        list.add(VideoItemFactory.create(source, pageUrl, title, width, 0, cover));

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
