package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A JSON feed: the media entries of the document. */
public class JsonFeedParser extends BaseParser {
    public ArrayList<PageMediaItem> parseJsonFeed(Context context, String title, String pageUrl, String content) {
        return jsonEntries(title, pageUrl, content, ANY);
    }
}
