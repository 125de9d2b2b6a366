package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page of filtered results: the media each result links to, titled by the link. */
public class FilterParser extends BaseParser {
    public ArrayList<a_2> parseFiltered(Context context, String title, String pageUrl, String content) {
        return linkedFiles(context, title, pageUrl, content, "a[href]", ANY);
    }
}
