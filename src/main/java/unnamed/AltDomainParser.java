package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page on a site's other domain: its media elements, else the media links written in it. */
public class AltDomainParser extends BaseParser {
    public ArrayList<a_2> parseAltDomain(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = mediaElements(context, title, pageUrl, content, ANY);
        return items.isEmpty() ? parseDefault(pageUrl, content, title, 0, "") : items;
    }
}
