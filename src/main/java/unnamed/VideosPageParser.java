package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** The video-file answer for a /videos/N/ page (JSON): its entries. */
public class VideosPageParser extends BaseParser {
    public ArrayList<PageMediaItem> parseVideosPage(Context context, String title, String pageUrl, String content) {
        return jsonEntries(title, pageUrl, content, ANY);
    }
}
