package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A live page: its HLS/DASH streams, from the player elements or written in the page's scripts. */
public class LiveParser extends BaseParser {
    public ArrayList<a_2> parseLive(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = mediaElements(context, title, pageUrl, content, STREAM);
        for (a_2 item : linksIn(pageUrl, content, title, 0, "", STREAM)) add(items, item, STREAM);
        return items;
    }
}
