/*
 * Turns a JSON response into video items. A path read from a nested object is appended to the page
 * origin and requested through WebViewCookieJar. Items are created only if that request succeeds
 * and its content type has the required prefix. The first item is at 480, with optional 720 and
 * 360 items built from other fields of the same nested object. Every item then gets a user agent
 * from ReadingGuard.getDeviceId and, when one exists, the WebView cookie for the page.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ProxyVideoExtractor extends BaseParser {
    public ArrayList<PageMediaItem> parseVideos(Context context, String title, String pageUrl, String responseJson) {
        ArrayList<PageMediaItem> videosList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            String videoUrl = VideoItemFactory.getOrigin(pageUrl) + jsonObject.getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt(""));
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            // Sharing the WebView cookie store lets this request carry cookies the page set in the
            // WebView.
            httpClientBuilder.cookieJar(new WebViewCookieJar());
            httpClientBuilder.retryOnConnectionFailure(true);
            OkHttpClient okHttpClient = httpClientBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(videoUrl);
            requestBuilder.addHeader(StringCipher.decrypt(""), StringCipher.decrypt(""));

            Response response = okHttpClient.newCall(requestBuilder.build()).execute();
            if (response.isSuccessful()) {
                final String contentType = response.header(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(contentType) && contentType.startsWith(StringCipher.decrypt(""))) {
                    // After OkHttp follows redirects, the final request's URL is where the video
                    // was found; it is used only when non-empty and different from the first URL.
                    String finalUrl = response.request().url().toString();
                    videosList.add(VideoItemFactory.create((TextUtils.isEmpty(finalUrl) || finalUrl.equals(videoUrl) ? videoUrl : finalUrl), pageUrl, title, 480, 0, ""));
                    if (jsonObject.getJSONObject(StringCipher.decrypt("")).has(StringCipher.decrypt(""))) {
                        videosList.add(VideoItemFactory.create(VideoItemFactory.getOrigin(pageUrl) + jsonObject.getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt("")), pageUrl, title, 720, 0, ""));
                    }
                    if (jsonObject.getJSONObject(StringCipher.decrypt("")).has(StringCipher.decrypt(""))) {
                        videosList.add(VideoItemFactory.create(VideoItemFactory.getOrigin(pageUrl) + jsonObject.getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt("")), pageUrl, title, 360, 0, ""));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, over whatever items exist, possibly none.
        String cookie = android.webkit.CookieManager.getInstance().getCookie(pageUrl);
        for (int i = 0; i < videosList.size(); i++) {
            videosList.get(i).setUserAgent(ReadingGuard.getDeviceId(context));
            if (!TextUtils.isEmpty(cookie)) {
                videosList.get(i).setCookie(cookie);
            }
        }
        return videosList;
    }
}
