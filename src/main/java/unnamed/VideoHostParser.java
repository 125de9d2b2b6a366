package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page of a video host's player: its video elements and meta, else the video links in its scripts. */
public class VideoHostParser extends BaseParser {
    public ArrayList<PageMediaItem> parseVideoHost(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, VIDEO);
        return items.isEmpty() ? linksIn(pageUrl, content, title, 0, "", VIDEO) : items;
    }
}
