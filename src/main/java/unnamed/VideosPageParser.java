package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** The video-file answer for a /videos/N/ page (JSON): its entries. */
public class VideosPageParser extends BaseParser {
    public ArrayList<a_2> parseVideosPage(Context context, String title, String pageUrl, String content) {
        return jsonEntries(title, pageUrl, content, ANY);
    }
}
