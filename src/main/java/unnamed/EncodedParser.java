package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.net.URLDecoder;

/** A page that writes its media links url-encoded: the links once the page is decoded. */
public class EncodedParser extends BaseParser {
    public ArrayList<PageMediaItem> parseEncoded(Context context, String title, String pageUrl, String content) {
        String decoded = content;
        try {
            decoded = URLDecoder.decode(content.replace("+", "%2B").replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linksIn(pageUrl, decoded, title, 0, "", ANY);
    }
}
