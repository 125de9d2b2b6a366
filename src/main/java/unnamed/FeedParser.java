package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/** An RSS or Atom feed: the media each entry encloses (enclosure, media:content, link rel=enclosure), titled by the entry. */
public class FeedParser extends BaseParser {
    public ArrayList<PageMediaItem> parseFeed(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = new ArrayList<>();
        Document feed = Jsoup.parse(content, pageUrl, Parser.xmlParser());
        for (Element entry : feed.select("item, entry")) {
            Element name = entry.selectFirst("title");
            String entryTitle = name == null || name.text().isEmpty() ? title : name.text();
            for (Element media : entry.select("enclosure[url], media|content[url], link[rel=enclosure][href]")) {
                String link = media.hasAttr("url") ? media.attr("url") : media.attr("href");
                add(items, item(absolute(pageUrl, link), pageUrl, entryTitle, PageMediaItem.parseResolutionHeight(media.attr("height")), 0, "", media.attr("type")), ANY);
            }
        }
        return items;
    }
}
