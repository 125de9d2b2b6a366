package unnamed;

import android.app.Activity;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Hands the downloader's finished records to the player app: the app registers its
 * RecordActions2 at start-up, and the download screens reach it through getInstance(). Without a
 * registered implementation the calls do nothing.
 */
public class RecordManager {

    private static final RecordManager instance = new RecordManager();

    private RecordActions2 actions;

    public static RecordManager getInstance() {
        return instance;
    }

    public static void register(RecordActions2 recordActions) {
        instance.actions = recordActions;
    }

    /**
     * Shows the player's items (video and audio labels) in a finished record's menu.
     */
    public void setupMenu(View view, Record record) {
        if (actions != null) {
            actions.bindRecord(view, record);
        }
    }

    /**
     * Moves the record into the player's private folder; the returned handler takes the result of
     * the permission screen this may open. Null when nothing was started.
     */
    public ActivityResultHandler lock(Fragment fragment, Record record, boolean lock) {
        return actions != null ? actions.createRecordView(fragment, record, lock) : null;
    }

    public void addToPlaylist(Context context, Record record) {
        if (actions != null) {
            actions.onRecordRemoved(context, record);
        }
    }

    /**
     * Moves the player's history and playlist entries to a renamed file.
     */
    public void updatePath(String oldPath, String newPath) {
        if (actions != null) {
            actions.onRecordChanged(oldPath, newPath);
        }
    }

    /**
     * Plays a downloaded video, with the other downloaded videos as its playlist.
     */
    public void openVideo(Context context, Record record, List<Record> records) {
        if (actions != null) {
            actions.onRecordsUpdated(context, record, records);
        }
    }

    /**
     * Plays a downloaded audio file in the background player, with the other downloaded audio.
     */
    public void openAudio(Context context, Record record, List<Record> records) {
        if (actions != null) {
            actions.onRecordSelected(context, record, records);
        }
    }

    /**
     * False when the player first has to ask for all-files access (it then shows that dialog).
     */
    public boolean checkPermission(Activity activity) {
        return actions == null || actions.shouldShow(activity);
    }
}
