package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A JSON feed: the media entries of the document. */
public class JsonFeedParser extends BaseParser {
    public ArrayList<a_2> parseJsonFeed(Context context, String title, String pageUrl, String content) {
        return jsonEntries(title, pageUrl, content, ANY);
    }
}
