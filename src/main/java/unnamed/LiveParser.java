package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A live page: its HLS/DASH streams, from the player elements or written in the page's scripts. */
public class LiveParser extends BaseParser {
    public ArrayList<PageMediaItem> parseLive(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, STREAM);
        for (PageMediaItem item : linksIn(pageUrl, content, title, 0, "", STREAM)) add(items, item, STREAM);
        return items;
    }
}
