package unnamed;

import java.io.File;

public class CursorUtils {
    /**
     * The name a local file is served under: the path's hash, so files of the same name in other
     * folders stay apart, then the file name with every character a URL would have to escape
     * replaced by '_'. Example: "/sdcard/My Movie.mp4" gives "&lt;hash&gt;_My_Movie.mp4".
     */
    public static String toUrlName(String path) {
        String name = new File(path).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        return Integer.toHexString(path.hashCode()) + "_" + name;
    }
}
