package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The MIME type to hand a downloaded file to other apps: from its extension, else from the
 * record's file type (2 video, 3 image, 4 audio, 5 APK), else any type.
 */
public class MimeTypeHelper {

    private static MimeTypeHelper instance;

    public static synchronized MimeTypeHelper getInstance() {
        if (instance == null) {
            instance = new MimeTypeHelper();
        }
        return instance;
    }

    public String getMimeType(Context context, String path, int fileType) {
        String mime = FileTypeUtils.getMimeType(path);
        if (!TextUtils.isEmpty(mime)) {
            return mime;
        }
        switch (fileType) {
            case 2:
                return "video/*";
            case 3:
                return "image/*";
            case 4:
                return "audio/*";
            case 5:
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }
}
