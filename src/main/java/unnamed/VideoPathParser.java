package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A /video/ page: its player's media, else the video links written in its scripts. */
public class VideoPathParser extends BaseParser {
    public ArrayList<PageMediaItem> parseVideoPath(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, VIDEO);
        return items.isEmpty() ? linksIn(pageUrl, content, title, 0, "", VIDEO) : items;
    }
}
