package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ElementLinkParser extends BaseParser {
    public ElementLinkParser() {
    }

    public ArrayList<PageMediaItem> parseLinks(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> tasks = new ArrayList();

        try {
            Document doc = Jsoup.parse(content);
            String pageTitle = this.extractValue(context, doc, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(pageTitle)) {
                title = pageTitle;
            }

            String label = this.extractValue(context, doc, StringCipher.decrypt(""));
            Elements anchors = doc.getElementsByClass(StringCipher.decrypt("")).get(0).getElementsByTag(StringCipher.decrypt(""));
            Iterator iterator = anchors.iterator();

            while(iterator.hasNext()) {
                Element element = (Element)iterator.next();
                if (element.hasAttr(StringCipher.decrypt(""))) {
                    String link = element.attr(StringCipher.decrypt(""));
                    String extension = MimeTypeMap.getFileExtensionFromUrl(link);
                    if (!TextUtils.isEmpty(extension) && FileTypeChecker.getInstance().isStreamExtension(extension)) {
                        PageMediaItem item = VideoItemFactory.create(link, pageUrl, title, 480, 0, label);
                        tasks.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return tasks;
    }
}
