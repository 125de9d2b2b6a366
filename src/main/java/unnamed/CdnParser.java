package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A page of a file host: the media links written in it. */
public class CdnParser extends BaseParser {
    public ArrayList<a_2> parse(Context context, String title, String pageUrl, String content) {
        return parseDefault(pageUrl, content, title, 0, "");
    }
}
