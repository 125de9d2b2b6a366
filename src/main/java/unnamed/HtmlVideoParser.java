/*
 * Parses an HTML page with Jsoup into a list of PageMediaItem entries. parseVideoInfos first reads
 * three page-level values: one is passed unchanged as the last factory argument, one replaces the
 * caller's title when non-empty, and one is a duration. It then scans tagged elements whose key
 * attribute matches a decrypted value and builds one item per qualifying URL, with parseResolution
 * choosing the height. When that scan yields nothing, it tries up to three fallback lookups and
 * builds a single item at 480. Any exception is printed and reported, and whatever list was built
 * so far is returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlVideoParser extends BaseParser {

    /**
     * Never returns null; if an exception occurs, the list holds only the items added before it.
     */
    public ArrayList<PageMediaItem> parseVideoInfos(Context context, String title, String pageUrl, String content) {

        ArrayList<PageMediaItem> videoInfos = new ArrayList<>();

        try {
            org.jsoup.nodes.Document document = Jsoup.parse(content);
            String video = extractValue(context, document, StringCipher.decrypt(""));
            String videoTitle = extractValue(context, document, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(videoTitle)) {
                title = videoTitle;
            }

            String videoDurationStr = extractValue(context, document, StringCipher.decrypt(""));
            int videoDuration = 0;
            if (!TextUtils.isEmpty(videoDurationStr)) {
                try {
                    // The parsed number is multiplied by 1000, so 90 becomes 90000. A non-numeric
                    // value is printed and leaves the duration at 0.
                    videoDuration = Integer.parseInt(videoDurationStr) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Elements elements = document.getElementsByTag(StringCipher.decrypt(""));
            for (Element element : elements) {
                if (element.hasAttr(StringCipher.decrypt(""))) {
                    String keyValue = element.attr(StringCipher.decrypt(""));
                    // Elements whose key attribute is empty or different are skipped. Only the
                    // attribute read on the next line is used as the URL, and it must contain a
                    // decrypted marker.
                    if (TextUtils.isEmpty(keyValue) || !keyValue.equals(StringCipher.decrypt(""))) {
                        continue;
                    }
                    String videoUrl = element.attr(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains(StringCipher.decrypt(""))) {
                        int resolution = parseResolution(videoUrl);
                        PageMediaItem videoInfo = VideoItemFactory.create(videoUrl, pageUrl, title, resolution, videoDuration, video);
                        videoInfos.add(videoInfo);
                    }
                }
            }

            // The fallbacks run in order, each only when the previous one returned empty. The
            // third uses VideoLinkParser.getContentByName instead of extractValue.
            if (videoInfos.isEmpty()) {
                String flashVarsContent = extractValue(context, document, StringCipher.decrypt(""));
                if (TextUtils.isEmpty(flashVarsContent)) {
                    flashVarsContent = extractValue(context, document, StringCipher.decrypt(""));
                }
                if (TextUtils.isEmpty(flashVarsContent)) {
                    flashVarsContent = VideoLinkParser.getContentByName(context, document, StringCipher.decrypt(""));
                }
                if (!TextUtils.isEmpty(flashVarsContent)) {
                    // No URL pattern is inspected here, so the resolution is fixed at 480.
                    PageMediaItem videoInfo = VideoItemFactory.create(flashVarsContent, pageUrl, title, 480, videoDuration,video);
                    videoInfos.add(videoInfo);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }


        return videoInfos;
    }


    /**
     * Applies a decrypted pattern to the URL and converts its first capture group through
     * PageMediaItem.parseResolutionHeight. It returns 360 when nothing matches or the pattern
     * throws.
     */
    private int parseResolution(String videoUrl) {

        try {
            Pattern pattern = Pattern.compile(StringCipher.decrypt(""), Pattern.DOTALL);
            Matcher matcher = pattern.matcher(videoUrl);
            if (matcher.find()) {
                String resolution = matcher.group(1);
                return PageMediaItem.parseResolutionHeight(resolution);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 360;

    }
}
