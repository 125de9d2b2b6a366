/*
 * Callback that gets the old and new File after a successful rename.
 */
package unnamed;

import java.io.File;

public interface FileRenameListener {
    void onRenamed(File oldFile, File newFile);
}
