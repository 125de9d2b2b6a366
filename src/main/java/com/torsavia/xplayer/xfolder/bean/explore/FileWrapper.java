/*
 * Describes java.io.File-style operations so callers can treat files behind different storage
 * backends alike. unWrap returns an underlying File where an implementation has one. Because it
 * extends Serializable, implementing classes are serializable along with their fields.
 */
package com.torsavia.xplayer.xfolder.bean.explore;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public interface FileWrapper extends Serializable {
    boolean canRead();

    boolean canWrite();

    boolean createNewFile(String s) throws IOException;

    boolean delete();

    boolean exists();

    String getAbsolutePath();

    String getName();

    String getParent();

    FileWrapper getParentFile();

    String getPath();

    boolean isDirectory();

    boolean isFile();

    long lastModified();

    long length();

    String[] list();

    FileWrapper[] listFiles();

    boolean mkdir(String s);

    boolean mkdirs(String s);

    boolean renameTo(FileWrapper ro);

    File unWrap();
}
