package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page on a site's other domain: its media elements, else the media links written in it. */
public class AltDomainParser extends BaseParser {
    public ArrayList<PageMediaItem> parseAltDomain(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, ANY);
        return items.isEmpty() ? parseDefault(pageUrl, content, title, 0, "") : items;
    }
}
