package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A download ("baixar") page: the media files its links offer, named by the link. */
public class BaixarParser extends BaseParser {
    public ArrayList<PageMediaItem> parseBaixar(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = linkedFiles(context, title, pageUrl, content, "a[download]", ANY);
        for (PageMediaItem item : linkedFiles(context, title, pageUrl, content, "a[href]", ANY)) add(items, item, ANY);
        return items;
    }
}
