package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page of documents: the PDF files it links to or embeds. */
public class PdfParser extends BaseParser {
    public ArrayList<a_2> parsePdf(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = linkedFiles(context, title, pageUrl, content, "a[href]", DOCUMENT);
        for (a_2 item : mediaElements(context, title, pageUrl, content, DOCUMENT)) add(items, item, DOCUMENT);
        return items;
    }
}
