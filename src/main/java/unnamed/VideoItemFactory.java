package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.liulishuo.filedownloader.vo.PageMediaItem;

/**
 * Builds the media items (vo.PageMediaItem) the site parsers and DownloadTaskManager hand on.
 */
public class VideoItemFactory {

    /** A video found on a page: its url, the page, a title, height (quality), length in ms and a thumbnail. */
    public static PageMediaItem create(String url, String pageUrl, String title, int quality, int duration, String thumbnail) {
        return new PageMediaItem(url, pageUrl, title, 4, "", quality, duration, thumbnail);
    }

    /** As above, with extra content kept with the record. */
    public static PageMediaItem create(String url, String pageUrl, String title, int quality, int duration, String thumbnail, String content) {
        PageMediaItem item = create(url, pageUrl, title, quality, duration, thumbnail);
        item.setContent(content);
        return item;
    }

    /** A file of a given type code and mime type found on a page. */
    public static PageMediaItem create(String url, String pageUrl, int fileType, String mimeType, String title) {
        return new PageMediaItem(url, pageUrl, title, fileType, mimeType, 0, 0, "");
    }

    /** As above, with extra content kept with the record. */
    public static PageMediaItem create(String url, String pageUrl, int fileType, String mimeType, String title, String content) {
        PageMediaItem item = create(url, pageUrl, fileType, mimeType, title);
        item.setContent(content);
        return item;
    }

    /** "scheme://host[:port]" of a url, "" when it has none. */
    public static String getOrigin(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) return "";
        return uri.getScheme() + "://" + uri.getAuthority();
    }
}
