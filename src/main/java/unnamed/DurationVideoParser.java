package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DurationVideoParser extends BaseParser {
    public ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> extractLinks(Context context, String urlStr, String pageUrlStr, String pageContent) {
        ArrayList<com.liulishuo.filedownloader.vo.PageMediaItem> list = new ArrayList<>();
        try {
            Document document = Jsoup.parse(pageContent);

            String t = document.title();
            if (TextUtils.isEmpty(t)) {
                t = urlStr;
            }
            int duration = 0;
            try {
                Elements videoElement = document.getElementsByClass(StringCipher.decrypt(""));
                for(Element videoEle:videoElement){
                    if(videoEle == null){
                        continue;
                    }
                    String length = videoEle.html();
                    if(TextUtils.isEmpty(length)){
                        continue;
                    }
                    String[] split = length.split(StringCipher.decrypt(""));
                    int m = Integer.parseInt(split[0]) * 60;
                    int sec = Integer.parseInt(split[1]);
                    int total = m + sec;
                    duration = total * 1000;
                }
            } catch (Exception ec){
                ec.printStackTrace();
            }


            Pattern pattern;
            pattern = Pattern.compile(StringCipher.decrypt(""), Pattern.DOTALL);
            Matcher matches = pattern.matcher(pageContent);
            if (matches.find()) {
                String json = matches.group(1) + StringCipher.decrypt("");
                JSONObject jsonObject = new JSONObject(json);
                String url = jsonObject.optString(StringCipher.decrypt(""));
                String videoThumbnail = jsonObject.optString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(url)) {
                    com.liulishuo.filedownloader.vo.PageMediaItem item = VideoItemFactory.create(url, pageUrlStr,t, 480, duration, videoThumbnail);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return list;
    }
}
