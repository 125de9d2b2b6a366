package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A page whose scripts carry the video's url: the video links written in it. */
public class VideoUrlParser extends BaseParser {
    public ArrayList<PageMediaItem> parseVideoUrl(Context context, String title, String pageUrl, String content) {
        return linksIn(pageUrl, content, title, 0, "", VIDEO);
    }
}
