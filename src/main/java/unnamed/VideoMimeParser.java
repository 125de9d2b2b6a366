package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page that names its media by mime type: the sources and links typed video/*. */
public class VideoMimeParser extends BaseParser {
    public ArrayList<PageMediaItem> parseVideoMime(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = new ArrayList<>();
        for (PageMediaItem item : mediaElements(context, title, pageUrl, content, VIDEO)) {
            if (item.getMimeType().startsWith("video/")) add(items, item, VIDEO);
        }
        for (PageMediaItem item : linkedFiles(context, title, pageUrl, content, "a[type^=video/]", VIDEO)) add(items, item, VIDEO);
        return items;
    }
}
