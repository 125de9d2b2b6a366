package unnamed;

import java.util.ArrayList;

/**
 * The folders the music scan walks: the primary shared storage and the roots of the other
 * mounted volumes.
 */
public class ScanFolders {

    public static ArrayList<String> getFolders() {
        ArrayList<String> folders = new ArrayList<>();
        folders.add(StorageUtils.primaryStoragePath);
        folders.addAll(StorageUtils.getStoragePaths());
        return folders;
    }
}
