package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A /video/ page: its player's media, else the video links written in its scripts. */
public class VideoPathParser extends BaseParser {
    public ArrayList<a_2> parseVideoPath(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = mediaElements(context, title, pageUrl, content, VIDEO);
        return items.isEmpty() ? linksIn(pageUrl, content, title, 0, "", VIDEO) : items;
    }
}
