package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A post: the media it shows and the media shared in it (its video meta). */
public class PostParser extends BaseParser {
    public ArrayList<PageMediaItem> parsePost(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, ANY);
        for (PageMediaItem item : linkedFiles(context, title, pageUrl, content, "a[href]", ANY)) add(items, item, ANY);
        return items;
    }
}
