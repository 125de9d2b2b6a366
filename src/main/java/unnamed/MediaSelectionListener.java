/*
 * Callback that receives a media list and the chosen position within it.
 */
package unnamed;

import com.torsavia.xplayer.content.MediaFileInfo;

import java.util.ArrayList;

public interface MediaSelectionListener {
    void onMediaSelected(ArrayList<MediaFileInfo> mediaList, int position);
}
