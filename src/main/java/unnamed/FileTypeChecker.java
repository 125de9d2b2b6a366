/*
 * Sorts file extensions and names into numbered categories: document 2, audio 3, video 4, image 5,
 * archive 6, executable 7, and 100 for anything else. It also turns a category code into display
 * text. The constructor fills six extension lists with decrypted strings, the is*File methods
 * search those lists, getTypeCode tries them in a fixed order, and describeType maps the code back
 * to text. Further helpers match fixed sets of streaming, playlist, manifest and subtitle
 * extensions and strip the extension from a file name.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;

public class FileTypeChecker {
    /**
     * Six lists of extension strings, one per category, read by the matching is*File and
     * fileNameEndsWith* methods.
     */
    private ArrayList<String> documentExtensions = new ArrayList<>();
    private ArrayList<String> videoExtensions = new ArrayList<>();
    private ArrayList<String> audioExtensions = new ArrayList<>();
    private ArrayList<String> imageExtensions = new ArrayList<>();
    private ArrayList<String> archiveExtensions = new ArrayList<>();
    private ArrayList<String> executableExtensions = new ArrayList<>();

    /**
     * Shared instance, made on the first getInstance call and returned on every later call. The
     * public constructor can still create separate instances.
     */
    private static FileTypeChecker instance;

    /**
     * Fills every list before any lookup can run. The order of the init calls does not change
     * results, since each one writes only its own list.
     */
    public FileTypeChecker() {
        initVideoExtensions();
        initDocumentExtensions();
        initAudioExtensions();
        initImageExtensions();
        initArchiveExtensions();
        initExecutableExtensions();
    }

    public static FileTypeChecker getInstance() {
        if (instance == null) {
            instance = new FileTypeChecker();
        }
        return instance;
    }

    private void initImageExtensions() {
        // Each init method adds entries only while its list is empty, so a second call leaves the
        // list unchanged. This one adds one entry; archive gets two, video thirteen, executable
        // eleven, audio five and document eleven.
        if (imageExtensions != null && imageExtensions.size() == 0) {
            imageExtensions.add(StringCipher.decrypt(""));
        }
    }

    private void initArchiveExtensions() {
        if (archiveExtensions == null) {
            archiveExtensions = new ArrayList<>();
        }
        if (archiveExtensions != null && archiveExtensions.size() == 0) {
            archiveExtensions.add(StringCipher.decrypt(""));
            archiveExtensions.add(StringCipher.decrypt(""));
        }
    }

    private void initVideoExtensions() {
        if (videoExtensions == null) {
            videoExtensions = new ArrayList<>();
        }
        if (videoExtensions != null && videoExtensions.size() == 0) {
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
            videoExtensions.add(StringCipher.decrypt(""));
        }
    }

    private void initExecutableExtensions() {
        if (executableExtensions == null) {
            executableExtensions = new ArrayList<>();
        }
        if (executableExtensions != null && executableExtensions.size() == 0) {
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
            executableExtensions.add(StringCipher.decrypt(""));
        }
    }

    private void initAudioExtensions() {
        if (audioExtensions == null) {
            audioExtensions = new ArrayList<>();
        }
        if (audioExtensions != null && audioExtensions.size() == 0) {
            audioExtensions.add(StringCipher.decrypt(""));
            audioExtensions.add(StringCipher.decrypt(""));
            audioExtensions.add(StringCipher.decrypt(""));
            audioExtensions.add(StringCipher.decrypt(""));
            audioExtensions.add(StringCipher.decrypt(""));
        }
    }

    private void initDocumentExtensions() {
        if (documentExtensions == null) {
            documentExtensions = new ArrayList<>();
        }
        if (documentExtensions != null && documentExtensions.size() == 0) {
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
            documentExtensions.add(StringCipher.decrypt(""));
        }
    }

    /**
     * Gives text for a code from getTypeCode or getTypeOfFileName. A code outside the switch keeps
     * the default text set before it.
     */
    public String describeType(int code, String path) {
        String desc = StringCipher.decrypt("");
        switch (code) {
            case 2:
                desc = StringCipher.decrypt("");
                break;
            case 3: {
                if (TextUtils.isEmpty(path)) {
                    desc = StringCipher.decrypt("");
                } else {
                    // For code 3 the path argument is passed to MimeTypeMap as a MIME type. If
                    // that yields an extension, it is appended to a decrypted prefix; otherwise a
                    // fixed text is used.
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(path);
                    if (TextUtils.isEmpty(extension)) {
                        desc = StringCipher.decrypt("");
                    } else {
                        desc = StringCipher.decrypt("") + extension;
                    }
                }
            }
            break;
            case 4:
                desc = StringCipher.decrypt("");
                break;
            case 5:
                desc = StringCipher.decrypt("");
                break;
            case 6:
                desc = StringCipher.decrypt("");
                break;
            case 7:
                desc = StringCipher.decrypt("");
                break;
            case 100:
                desc = StringCipher.decrypt("");
                break;
        }
        return desc;
    }

    /**
     * The lists are tried in the order video, document, audio, image, archive, executable. An
     * extension found in more than one list gets the first matching code, and no match gives 100.
     */
    public int getTypeCode(String data) {
        return
                isVideoFile(data)? 4:
                isDocumentFile(data)? 2:
                isAudioFile(data)? 3:
                isImageFile(data)? 5:
                isArchiveFile(data)? 6:
                isExecutableFile(data)? 7:
                100;
    }

    public int getTypeOfFileName(String fileName){
        int type = 100;
        try{
            // Only a non-empty name that contains the marker string is classified, using the text
            // after the last occurrence of that marker. Any other name, or any exception thrown on
            // the way, leaves the result at 100.
            if (!TextUtils.isEmpty(fileName) && fileName.contains(StringCipher.decrypt("")))
                type = getTypeCode(fileName.substring(fileName.lastIndexOf(StringCipher.decrypt("")) + 1));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return type;
    }

    /**
     * Returns true when some stored entry, lowercased, ends with the lowercased argument.
     * isArchiveFile, isVideoFile, isExecutableFile, isAudioFile and isDocumentFile use the same
     * test, each on its own list.
     */
    public boolean isImageFile(String ext) {
        for (String s : imageExtensions) {
            if (s.toLowerCase().endsWith(ext.toLowerCase()))
                return true;
        }
        return false;
    }

    public boolean isArchiveFile(String ext) {
        for (String s : archiveExtensions) {
            if (s.toLowerCase().endsWith(ext.toLowerCase()))
                return true;
        }
        return false;
    }

    public boolean isVideoFile(String ext) {
        for (String s : videoExtensions) {
            if (s.toLowerCase().endsWith(ext.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Reverses the test of isVideoFile: the whole file name must end with a stored entry. This
     * lets a full name be checked without first cutting out its extension.
     */
    public boolean fileNameEndsWithVideoExtension(String fileName) {
        for (String s : videoExtensions) {
            if (fileName.toLowerCase().endsWith(s.toLowerCase()))
                return true;
        }
        return false;
    }

    public boolean isExecutableFile(String ext) {
        for (String s : executableExtensions) {
            if (s.toLowerCase().endsWith(ext.toLowerCase()))
                return true;
        }
        return false;
    }

    public boolean isAudioFile(String ext) {
        for (String s : audioExtensions) {
            if (s.toLowerCase().endsWith(ext.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Same suffix test as fileNameEndsWithVideoExtension, run over the audio list.
     */
    public boolean fileNameEndsWithAudioExtension(String fileName) {
        for (String s : audioExtensions) {
            if (fileName.toLowerCase().endsWith(s.toLowerCase()))
                return true;
        }
        return false;
    }

    public boolean isDocumentFile(String ext) {
        for (String s : documentExtensions) {
            if (s.toLowerCase().endsWith(ext.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Same suffix test, run over the document list.
     */
    public boolean fileNameEndsWithDocumentExtension(String fileName) {
        for (String s : documentExtensions) {
            if (fileName.toLowerCase().endsWith(s.toLowerCase()))
                return true;
        }
        return false;
    }

    /** HLS segments and playlists, fetched as a stream of pieces. */
    public boolean isStreamExtension(String ext) {
        // Comparison is exact and case-insensitive through isOneOf, so "M3U8" matches and "m3u8x"
        // does not.
        return isOneOf(ext, "m3u8", "ts");
    }

    /** Lists of media links. */
    public boolean isPlaylistExtension(String ext) {
        return isOneOf(ext, "m3u", "pls", "xspf");
    }

    /** Adaptive-stream manifests. */
    public boolean isManifestExtension(String ext) {
        return isOneOf(ext, "mpd", "f4m", "ism");
    }

    /**
     * Same exact comparison, against five subtitle extensions.
     */
    public boolean isSubtitleExtension(String ext) {
        return isOneOf(ext, "srt", "vtt", "ass", "ssa", "sub");
    }

    /** A file name without its extension, as the title of a download. */
    public String getFileTitle(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        // Only a dot after the first character counts. "clip.mp4" gives "clip" and "a.b.c" gives
        // "a.b", while ".hidden" and "notes" come back unchanged.
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    private static boolean isOneOf(String ext, String... extensions) {
        // A null or empty extension never matches. Otherwise the first entry equal to it, ignoring
        // case, returns true.
        if (TextUtils.isEmpty(ext)) return false;
        for (String e : extensions) {
            if (e.equalsIgnoreCase(ext)) return true;
        }
        return false;
    }
}
