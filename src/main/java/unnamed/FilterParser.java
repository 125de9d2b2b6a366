package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page of filtered results: the media each result links to, titled by the link. */
public class FilterParser extends BaseParser {
    public ArrayList<PageMediaItem> parseFiltered(Context context, String title, String pageUrl, String content) {
        return linkedFiles(context, title, pageUrl, content, "a[href]", ANY);
    }
}
