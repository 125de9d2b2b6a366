package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** An audio page: its audio elements and the audio files it links to. */
public class AudioParser extends BaseParser {
    public ArrayList<PageMediaItem> parseAudio(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, AUDIO);
        for (PageMediaItem item : linkedFiles(context, title, pageUrl, content, "a[href]", AUDIO)) add(items, item, AUDIO);
        return items;
    }
}
