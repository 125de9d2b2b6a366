package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A post: the media it shows and the media shared in it (its video meta). */
public class PostParser extends BaseParser {
    public ArrayList<a_2> parsePost(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = mediaElements(context, title, pageUrl, content, ANY);
        for (a_2 item : linkedFiles(context, title, pageUrl, content, "a[href]", ANY)) add(items, item, ANY);
        return items;
    }
}
