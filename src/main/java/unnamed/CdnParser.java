package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page of a file host: the media links written in it. */
public class CdnParser extends BaseParser {
    public ArrayList<PageMediaItem> parse(Context context, String title, String pageUrl, String content) {
        return parseDefault(pageUrl, content, title, 0, "");
    }
}
