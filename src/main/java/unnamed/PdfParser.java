package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page of documents: the PDF files it links to or embeds. */
public class PdfParser extends BaseParser {
    public ArrayList<PageMediaItem> parsePdf(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = linkedFiles(context, title, pageUrl, content, "a[href]", DOCUMENT);
        for (PageMediaItem item : mediaElements(context, title, pageUrl, content, DOCUMENT)) add(items, item, DOCUMENT);
        return items;
    }
}
