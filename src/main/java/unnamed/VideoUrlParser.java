package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page whose scripts carry the video's url: the video links written in it. */
public class VideoUrlParser extends BaseParser {
    public ArrayList<a_2> parseVideoUrl(Context context, String title, String pageUrl, String content) {
        return linksIn(pageUrl, content, title, 0, "", VIDEO);
    }
}
