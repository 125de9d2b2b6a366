package unnamed;

import java.io.File;

/**
 * Name checks for the files a folder listing picks (NameFileFilter).
 */
public class FileScanner {

    /**
     * True when the file is named name; letter case does not count, as on the FAT volumes of SD
     * cards and USB drives.
     */
    static boolean matchesName(String name, File file) {
        return name != null && file != null && name.equalsIgnoreCase(file.getName());
    }
}
