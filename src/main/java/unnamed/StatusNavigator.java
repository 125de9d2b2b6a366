package unnamed;

import android.app.Activity;
import android.content.Context;

import dev.in.status.activity.StatusImagePreActivity;
import dev.in.status.activity.StatusSaverActivity;

/**
 * Where StatusAdapter's taps lead: the selection title of the status screen, and the screens that
 * open one status.
 */
public class StatusNavigator {

    /** The host app's video player, which plays the "record" it is given. */
    private static final String VIDEO_PLAYER = "com.torsavia.xplayer.activities.PlayerActivity";

    public static void notifySelectionStarted(Context context) {
        if (context instanceof StatusSaverActivity) {
            ((StatusSaverActivity) context).enterSelectionMode();
        }
    }

    public static void notifySelectionChanged(Context context) {
        if (context instanceof StatusSaverActivity) {
            ((StatusSaverActivity) context).refreshSelectionTitle();
        }
    }

    public static Class<? extends Activity> getPictureActivity() {
        return StatusImagePreActivity.class;
    }

    /**
     * Looked up by name, so the status screens build and run without the player.
     */
    public static Class<?> getVideoPlayerActivity() {
        try {
            return Class.forName(VIDEO_PLAYER);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no video player in this app: " + VIDEO_PLAYER, e);
        }
    }
}
