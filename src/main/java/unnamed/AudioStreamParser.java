package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;

/** A radio/audio stream page: the audio elements and the audio and stream links written in it. */
public class AudioStreamParser extends BaseParser {
    public ArrayList<PageMediaItem> parseAudioStreams(Context context, String title, String pageUrl, String content) {
        ArrayList<PageMediaItem> items = mediaElements(context, title, pageUrl, content, AUDIO);
        for (PageMediaItem item : linksIn(pageUrl, content, title, 0, "", AUDIO)) add(items, item, AUDIO);
        for (PageMediaItem item : linksIn(pageUrl, content, title, 0, "", STREAM)) add(items, item, STREAM);
        return items;
    }
}
