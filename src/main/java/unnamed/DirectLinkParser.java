/*
 * Pulls a title, thumbnail, duration and video link out of an HTML page through extractValue, with
 * keys from StringCipher.decrypt, and builds at most one media item from them, passing the fixed
 * value 480 to VideoItemFactory. A title found in the page replaces the passed one, and the item
 * is added only when a link was found. Any failure is logged and reported, and the possibly empty
 * list is returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DirectLinkParser extends BaseParser {
    public ArrayList<PageMediaItem> parse(Context context, String title, String url, String page) {
        ArrayList<PageMediaItem> videoInfos = new ArrayList<>();
        try {
            final Document document = Jsoup.parse(page);

            final String parsedTitle = this.extractValue(context, document, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(parsedTitle)) {
                title = parsedTitle;
            }

            final String thumb = this.extractValue(context, document, StringCipher.decrypt(""));
            int duration = 0;
            try {
                // A missing or non-numeric value leaves duration at 0 instead of failing the
                // parse; "95" becomes 95000.
                duration = Integer.parseInt(this.extractValue(context, document, StringCipher.decrypt(""))) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String videoLink = this.extractValue(context, document, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(videoLink)) {
                final PageMediaItem videoInfo = VideoItemFactory.create(videoLink, url, title, 480, duration, thumb);
                videoInfos.add(videoInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return videoInfos;
    }

}
