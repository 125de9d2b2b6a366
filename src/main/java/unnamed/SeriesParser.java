package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A series page: one item per episode link, titled by the link. */
public class SeriesParser extends BaseParser {
    public ArrayList<a_2> parseSeries(Context context, String title, String pageUrl, String content) {
        return linkedFiles(context, title, pageUrl, content, "a[href]", VIDEO);
    }
}
