package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.vo.a_2;

import java.util.ArrayList;

/** An audio page: its audio elements and the audio files it links to. */
public class AudioParser extends BaseParser {
    public ArrayList<a_2> parseAudio(Context context, String title, String pageUrl, String content) {
        ArrayList<a_2> items = mediaElements(context, title, pageUrl, content, AUDIO);
        for (a_2 item : linkedFiles(context, title, pageUrl, content, "a[href]", AUDIO)) add(items, item, AUDIO);
        return items;
    }
}
