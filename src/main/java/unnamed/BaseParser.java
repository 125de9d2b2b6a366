package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the site parsers: each turns the body of a page (HTML, script, JSON, feed or text)
 * into the media items found on it. The helpers here read what most pages share: meta values,
 * media elements, media links written in the text, and media entries of a JSON document.
 */
public class BaseParser {
    static final int ANY = 0, VIDEO = 1, AUDIO = 2, STREAM = 3, DOCUMENT = 4;

    private static final String MEDIA_EXT = "mp4|m4v|webm|mkv|mov|avi|flv|3gp|ts|m3u8|mpd|mp3|m4a|aac|ogg|oga|opus|wav|flac|pdf";
    /** An absolute or scheme-relative link to a media file, up to a quote, space or bracket. */
    private static final Pattern MEDIA_LINK = Pattern.compile(
            "(?:https?:)?//[^\\s\"'<>()\\[\\]{}\\\\]+?\\.(?:" + MEDIA_EXT + ")(?:[?#][^\\s\"'<>()\\[\\]{}\\\\]*)?(?=[\\s\"'<>()\\[\\]{}\\\\,;]|$)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern HEIGHT_IN_NAME = Pattern.compile("(?:^|[^0-9])(\\d{3,4})p(?:[^a-z]|$)", Pattern.CASE_INSENSITIVE);
    private static final String[] JSON_URL_KEYS = {"url", "src", "file", "link", "video_url", "contentUrl", "stream_url"};

    /**
     * The value for key on a page: the content of the first meta whose property, name or
     * itemprop is key; without one, the text of the first element the key selects. "" when
     * there is none.
     */
    protected String extractValue(Context context, Document doc, String key) {
        if (doc == null || TextUtils.isEmpty(key)) return "";
        for (Element meta : doc.getElementsByTag("meta")) {
            if (key.equals(meta.attr("property")) || key.equals(meta.attr("name")) || key.equals(meta.attr("itemprop"))) {
                return meta.attr("content").trim();
            }
        }
        try {
            Element element = doc.selectFirst(key);
            return element == null ? "" : element.text().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The media links written in a text (page source, script, JSON or plain text), in order, each once. */
    protected ArrayList<PageMediaItem> parseDefault(String pageUrl, String content, String title, int duration, String thumbnail) {
        return linksIn(pageUrl, content, title, duration, thumbnail, ANY);
    }

    ArrayList<PageMediaItem> linksIn(String pageUrl, String content, String title, int duration, String thumbnail, int kind) {
        ArrayList<PageMediaItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(content)) return items;
        Matcher matcher = MEDIA_LINK.matcher(content.replace("\\/", "/").replace("&amp;", "&"));
        while (matcher.find()) {
            add(items, item(absolute(pageUrl, matcher.group()), pageUrl, title, 0, duration, thumbnail, ""), kind);
        }
        return items;
    }

    /**
     * The media of an HTML page: video and audio elements with their sources, embeds, and the
     * page's video meta. The title is the page's (og:title or title), else the given one; the
     * thumbnail is the element's poster or the page's og:image. Quality comes from a source's
     * label, res, size or height, or from the link's name.
     */
    ArrayList<PageMediaItem> mediaElements(Context context, String title, String pageUrl, String html, int kind) {
        ArrayList<PageMediaItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(html)) return items;
        Document doc = Jsoup.parse(html, pageUrl == null ? "" : pageUrl);
        String pageTitle = pageTitle(context, doc, title);
        String pageThumb = extractValue(context, doc, "og:image");
        for (Element media : doc.select("video, audio")) {
            String poster = media.hasAttr("poster") ? media.absUrl("poster") : pageThumb;
            if (media.hasAttr("src")) {
                add(items, item(media.absUrl("src"), pageUrl, pageTitle, quality(media), 0, poster, media.attr("type")), kind == ANY ? kindOf(media) : kind);
            }
            for (Element source : media.getElementsByTag("source")) {
                add(items, item(source.absUrl("src"), pageUrl, pageTitle, quality(source), 0, poster, source.attr("type")), kind == ANY ? kindOf(media) : kind);
            }
        }
        for (Element embed : doc.select("embed[src], object[data]")) {
            add(items, item(embed.hasAttr("src") ? embed.absUrl("src") : embed.absUrl("data"), pageUrl, pageTitle, 0, 0, pageThumb, embed.attr("type")), kind);
        }
        for (String key : new String[]{"og:video", "og:video:url", "og:video:secure_url", "og:audio"}) {
            String link = extractValue(context, doc, key);
            if (!TextUtils.isEmpty(link)) add(items, item(absolute(pageUrl, link), pageUrl, pageTitle, 0, 0, pageThumb, ""), kind);
        }
        return items;
    }

    /** The anchors of an HTML page that link to media files; each anchor's text is the item's title. */
    ArrayList<PageMediaItem> linkedFiles(Context context, String title, String pageUrl, String html, String selector, int kind) {
        ArrayList<PageMediaItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(html)) return items;
        Document doc = Jsoup.parse(html, pageUrl == null ? "" : pageUrl);
        String pageTitle = pageTitle(context, doc, title);
        for (Element anchor : doc.select(selector)) {
            String link = anchor.absUrl("href");
            if (!isMediaLink(link)) continue;
            String text = anchor.hasAttr("download") && !TextUtils.isEmpty(anchor.attr("download")) ? anchor.attr("download") : anchor.text().trim();
            add(items, item(link, pageUrl, TextUtils.isEmpty(text) ? pageTitle : text, PageMediaItem.parseResolutionHeight(text), 0, "", anchor.attr("type")), kind);
        }
        return items;
    }

    /**
     * The media entries of a JSON document (object or array, also when it sits in a script of a
     * page): every object holding a media link under url, src, file, link, video_url, contentUrl
     * or stream_url, with its title, thumbnail, duration (seconds) and quality when it has them.
     */
    ArrayList<PageMediaItem> jsonEntries(String title, String pageUrl, String json, int kind) {
        ArrayList<PageMediaItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return items;
        try {
            walk(new JSONTokener(json.trim()).nextValue(), title, pageUrl, items, kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private void walk(Object node, String title, String pageUrl, ArrayList<PageMediaItem> items, int kind) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) walk(array.opt(i), title, pageUrl, items, kind);
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (String key : JSON_URL_KEYS) {
                String link = object.optString(key);
                if (isMediaLink(link) || object.optString("type").startsWith("video/") && !TextUtils.isEmpty(link)) {
                    String name = first(object, "title", "name", "label");
                    int quality = object.optInt("height", PageMediaItem.parseResolutionHeight(first(object, "quality", "label", "resolution", "res")));
                    add(items, item(absolute(pageUrl, link), pageUrl, TextUtils.isEmpty(name) ? title : name, quality,
                            object.optInt("duration") * 1000, absolute(pageUrl, first(object, "thumbnail", "thumbnail_url", "poster", "image", "cover")),
                            object.optString("type")), kind);
                    break;
                }
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                Object child = object.opt(keys.next());
                if (child instanceof JSONObject || child instanceof JSONArray) walk(child, title, pageUrl, items, kind);
            }
        }
    }

    /** A media item, typed by its link or mime type: stream (2), audio (3) or video (4); documents are other files (100). */
    PageMediaItem item(String url, String pageUrl, String title, int quality, int duration, String thumbnail, String mimeType) {
        if (TextUtils.isEmpty(url)) return null;
        String ext = extension(url);
        String mime = mimeType == null ? "" : mimeType.toLowerCase(Locale.US);
        int type;
        if (ext.equals("m3u8") || ext.equals("mpd") || mime.contains("mpegurl") || mime.contains("dash")) type = 2;
        else if (mime.startsWith("audio/") || ext.matches("mp3|m4a|aac|ogg|oga|opus|wav|flac")) type = 3;
        else if (ext.equals("pdf") || mime.equals("application/pdf")) type = 100;
        else type = 4;
        if (quality <= 0) {
            Matcher m = HEIGHT_IN_NAME.matcher(url.substring(url.lastIndexOf('/') + 1));
            if (m.find()) quality = Integer.parseInt(m.group(1));
        }
        PageMediaItem item = type == 4 ? VideoItemFactory.create(url, pageUrl, title, quality, duration, thumbnail)
                : VideoItemFactory.create(url, pageUrl, type, mime, title);
        if (type == 4) item.setMimeType(mime);
        return item;
    }

    /** Adds the item when it is of the kind asked for and its link is not in the list yet. */
    void add(ArrayList<PageMediaItem> items, PageMediaItem item, int kind) {
        if (item == null || !isKind(item, kind)) return;
        for (PageMediaItem other : items) {
            if (other.getUrl().equals(item.getUrl())) return;
        }
        items.add(item);
    }

    private static boolean isKind(PageMediaItem item, int kind) {
        switch (kind) {
            case VIDEO: return item.getFileType() == 4 || item.getFileType() == 2;
            case AUDIO: return item.getFileType() == 3;
            case STREAM: return item.getFileType() == 2;
            case DOCUMENT: return item.getFileType() == 100;
            default: return item.getFileType() != 100;
        }
    }

    private static int kindOf(Element media) {
        return media.tagName().equals("audio") ? AUDIO : ANY;
    }

    static boolean isMediaLink(String link) {
        return !TextUtils.isEmpty(link) && extension(link).matches(MEDIA_EXT);
    }

    static String extension(String url) {
        String path = url.replaceAll("[?#].*$", "");
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    static String absolute(String pageUrl, String link) {
        if (TextUtils.isEmpty(link) || link.matches("(?i)^[a-z][a-z0-9+.-]*:.*")) return link;
        try {
            return new java.net.URL(new java.net.URL(pageUrl), link).toString();
        } catch (Exception e) {
            return link;
        }
    }

    private String pageTitle(Context context, Document doc, String title) {
        String pageTitle = extractValue(context, doc, "og:title");
        if (TextUtils.isEmpty(pageTitle)) pageTitle = doc.title();
        return TextUtils.isEmpty(pageTitle) ? title : pageTitle;
    }

    private static int quality(Element element) {
        for (String attr : new String[]{"label", "res", "size", "data-quality", "height", "title"}) {
            int quality = PageMediaItem.parseResolutionHeight(element.attr(attr));
            if (quality > 0) return quality;
        }
        return 0;
    }

    private static String first(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key);
            if (!TextUtils.isEmpty(value)) return value;
        }
        return "";
    }
}
