package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A video page: the video elements and sources of the page, its embeds and video meta. */
public class ViewVideoParser extends BaseParser {
    public ArrayList<PageMediaItem> parse(Context context, String title, String pageUrl, String content) {
        return mediaElements(context, title, pageUrl, content, VIDEO);
    }
}
