/*
 * Turns a play-video intent into a PlayRequest. parseVideoIntent checks the action;
 * createPlayParams then reads a single path, a path list, a list index and a resume position from
 * extras. It picks the start path and builds a playlist of VideoPlayListBean entries. The
 * start-position extra is read separately by getStartPosition.
 */
package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.service.PlayRequest;

import java.util.ArrayList;

public class PlaybackIntentParser {

    private static PlayRequest createPlayParams(@NonNull Intent intent) {
        String filePath = intent.getStringExtra("aOEkpYCS");
        ArrayList<String> filePathList = intent.getStringArrayListExtra("UkhURZod");
        int pos = intent.getIntExtra("iFVEuJmq", 0);
        int playPos = intent.getIntExtra("GwcE5vaH", 0);
        String startPath;
        // A single path extra wins over the list, and the list is used only when the index is
        // below its size. With 3 entries and index 3, startPath stays null and the method returns
        // null.
        if (filePath != null) {
            startPath = filePath;
        } else if (filePathList != null && !filePathList.isEmpty() && pos < filePathList.size()) {
            startPath = filePathList.get(pos);
        } else {
            startPath = filePath;
        }
        if (startPath == null) {
            return null;
        }
        ArrayList<VideoPlayListBean> playParamsList = null;
        if (filePathList != null) {
            playParamsList = new ArrayList<>(filePathList.size());
            for (String s : filePathList) {
                // Only entries equal to startPath carry playPos; every other entry starts at 0.
                // Duplicates of the start path all get playPos.
                playParamsList.add(createPlayListBean(s, startPath.equals(s) ? playPos : 0));
            }
        }
        String displayName = FileTypeUtils.getFileName(startPath);
        String folderName = FileTypeUtils.getFileName(FileTypeUtils.getParentPath(startPath));
        // With no list or an empty one, the playlist holds only the start path and the index is
        // reset to 0.
        if (playParamsList == null || playParamsList.isEmpty()) {
            playParamsList = new ArrayList<>(1);
            playParamsList.add(createPlayListBean(startPath, playPos));
            pos = 0;
        }
        return new PlayRequest(displayName, startPath, playPos, pos, playParamsList, folderName,
                -1, (byte) 2, false, 1.0F, null, null, false);
    }

    private static VideoPlayListBean createPlayListBean(String path, int pos) {
        VideoPlayListBean playBean = new VideoPlayListBean();
        playBean.uri = path;
        // Size is marked unknown as -1, and the duration field carries the given resume position
        // rather than a length.
        playBean.size = -1L;
        playBean.displayName = FileTypeUtils.getFileName(path);
        playBean.duration = pos;
        return playBean;
    }

    public static int getStartPosition(Intent intent) {
        return intent.getIntExtra("rMUTqcyt", 0);
    }

    public static PlayRequest parseVideoIntent(Intent intent) {
        // The action is compared ignoring case; a null intent or any other action yields null.
        if (null == intent ||!"torsavia.xplayer.play.video".equalsIgnoreCase(intent.getAction())) {
            return null;
        }
        return createPlayParams(intent);
    }
}
