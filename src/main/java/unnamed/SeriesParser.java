package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A series page: one item per episode link, titled by the link. */
public class SeriesParser extends BaseParser {
    public ArrayList<PageMediaItem> parseSeries(Context context, String title, String pageUrl, String content) {
        return linkedFiles(context, title, pageUrl, content, "a[href]", VIDEO);
    }
}
