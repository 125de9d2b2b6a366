package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page that names its media by mime type: the sources and links typed video/*. */
public class VideoMimeParser extends BaseParser {
    public ArrayList<a_2> parseVideoMime(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = new ArrayList<>();
        for (a_2 item : mediaElements(context, title, pageUrl, content, VIDEO)) {
            if (item.g().startsWith("video/")) add(items, item, VIDEO);
        }
        for (a_2 item : linkedFiles(context, title, pageUrl, content, "a[type^=video/]", VIDEO)) add(items, item, VIDEO);
        return items;
    }
}
