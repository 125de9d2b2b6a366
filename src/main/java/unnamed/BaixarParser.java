package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A download ("baixar") page: the media files its links offer, named by the link. */
public class BaixarParser extends BaseParser {
    public ArrayList<a_2> parseBaixar(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = linkedFiles(context, title, pageUrl, content, "a[download]", ANY);
        for (a_2 item : linkedFiles(context, title, pageUrl, content, "a[href]", ANY)) add(items, item, ANY);
        return items;
    }
}
