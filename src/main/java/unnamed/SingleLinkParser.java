/*
 * Pulls at most one video item out of a page. The title comes from the document or the fallback,
 * the thumbnail from extractValue, and the duration and video address from two regular
 * expressions. The result is one item with a fixed height of 480. Errors are printed and reported,
 * and leave the list empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SingleLinkParser extends BaseParser {
    public ArrayList<PageMediaItem> parseHtml(Context ctx, String titleFromUrl, String pageUrl, String html) {
        ArrayList<PageMediaItem> vs = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String title = doc.title();
            if (TextUtils.isEmpty(title)) {
                title = titleFromUrl;
            }

            String thumb = extractValue(ctx, doc, StringCipher.decrypt(""));

            Pattern pattern = Pattern.compile(StringCipher.decrypt(""));
            Matcher matcher = pattern.matcher(html);
            int duration = 0;
            if (matcher.find()) {
                // The captured number is multiplied by 1000, so "95" becomes 95000. Text that
                // cannot be parsed leaves the duration at 0.
                String dur = matcher.group(1);
                if (!TextUtils.isEmpty(dur)) {
                    try {
                        duration = Integer.parseInt(dur);
                        duration *= 1000;
                    } catch (Exception xx) {
                        xx.printStackTrace();
                    }
                }
            }

            pattern = Pattern.compile(StringCipher.decrypt(""));
            matcher = pattern.matcher(html);
            // Only the first match counts, and an empty or missing address adds no item.
            if (matcher.find()) {
                String videoUrl = matcher.group(1);
                if (!TextUtils.isEmpty(videoUrl)) {
                    PageMediaItem holder = VideoItemFactory.create(videoUrl, pageUrl, title, 480, duration, thumb);
                    vs.add(holder);
                }
            }
        } catch (Exception xx) {
            xx.printStackTrace();
            ErrorReporter.getInstance().report(ctx, xx);
        }
        return vs;
    }
}
