package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page with attachments: the media and document files it links to. */
public class AttachmentParser extends BaseParser {
    public ArrayList<a_2> parseAttachments(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = linkedFiles(context, title, pageUrl, content, "a[href]", ANY);
        for (a_2 item : linkedFiles(context, title, pageUrl, content, "a[href]", DOCUMENT)) add(items, item, DOCUMENT);
        return items;
    }
}
