package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page with attachments: the media and document files it links to. */
public class AttachmentParser extends BaseParser {
    public ArrayList<PageMediaItem> parseAttachments(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = linkedFiles(context, title, pageUrl, content, "a[href]", ANY);
        for (PageMediaItem item : linkedFiles(context, title, pageUrl, content, "a[href]", DOCUMENT)) add(items, item, DOCUMENT);
        return items;
    }
}
