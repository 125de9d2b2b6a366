package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** A radio/audio stream page: the audio elements and the audio and stream links written in it. */
public class AudioStreamParser extends BaseParser {
    public ArrayList<a_2> parseAudioStreams(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = mediaElements(context, title, pageUrl, content, AUDIO);
        for (a_2 item : linksIn(pageUrl, content, title, 0, "", AUDIO)) add(items, item, AUDIO);
        for (a_2 item : linksIn(pageUrl, content, title, 0, "", STREAM)) add(items, item, STREAM);
        return items;
    }
}
