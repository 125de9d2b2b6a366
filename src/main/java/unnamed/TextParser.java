package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A plain text page: the media links written in it. */
public class TextParser extends BaseParser {
    public ArrayList<PageMediaItem> parseText(Context context, String title, String pageUrl, String content) {
        return linksIn(pageUrl, content, title, 0, "", ANY);
    }
}
