/*
 * FileFilter that accepts a file when FileScanner.matchesName returns true for the stored name and
 * that file. Instances come only from create, because the constructor is private.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class NameFileFilter implements FileFilter {

    private final String name;

    private NameFileFilter(String name) {
        this.name = name;
    }

    public static FileFilter create(String name) {
        return new NameFileFilter(name);
    }

    @Override // java.io.FileFilter
    public boolean accept(File file) {
        return FileScanner.matchesName(this.name, file);
    }
}
