package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.torsavia.xplayer.application.AppContext;

import java.util.Map;

/**
 * The document-tree uri the user granted for each USB (OTG) volume, kept by the volume's path so
 * that the volume can be browsed again without asking.
 */
public class OtgHelper {
    private static final String PREFS = "otg_tree_uris";

    public static void saveUri(String volumePath, Uri treeUri) {
        prefs().edit().putString(volumePath, treeUri.toString()).apply();
    }

    public static Uri getUri(String volumePath) {
        String uri = prefs().getString(volumePath, null);
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * Forgets every volume kept with this uri.
     */
    public static void removeUri(Uri treeUri) {
        if (treeUri == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (treeUri.toString().equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
