package unnamed;

import android.os.Environment;

import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.util.ArrayList;

/**
 * The storage volumes a file browser starts from: the primary shared storage (ROOT_PATH) and the
 * others (SD cards, USB drives).
 */
public class FileRoots {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * The roots of the volumes besides ROOT_PATH, found from the app's folder on each
     * ("/storage/1234-ABCD/Android/data/<package>/files" gives "/storage/1234-ABCD").
     */
    public static ArrayList<String> getRootPaths() {
        ArrayList<String> roots = new ArrayList<>();
        for (File dir : AppContext.getAppContext().getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getPath();
            int android = path.indexOf("/Android/");
            String root = android > 0 ? path.substring(0, android) : path;
            if (!root.equals(ROOT_PATH) && !roots.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }
}
