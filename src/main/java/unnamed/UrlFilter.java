package unnamed;

import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

/**
 * Turns what the user typed into a URL, and tells the browser's own pages apart.
 */
public final class UrlFilter {
    static final String BOOKMARK_PAGE = "bookmarks.html";
    static final String HISTORY_PAGE = "history.html";
    private static final Pattern SCHEME = Pattern.compile("^(?:[a-z][a-z0-9+.-]*):.*", Pattern.CASE_INSENSITIVE);

    /** The bookmark and history pages the browser writes itself. */
    public static boolean isSpecialUrl(@NonNull String url) {
        return url.startsWith("file://") && (url.endsWith(BOOKMARK_PAGE)
                || url.endsWith(HISTORY_PAGE) || url.endsWith("downloads.html"));
    }

    /**
     * A URL when the text is one (a scheme is added where missing); otherwise, when it can be a
     * search, the search URL with the text in place of "%s"; otherwise "".
     */
    @NonNull
    public static String smartUrlFilter(@NonNull String text, boolean canBeSearch, @NonNull String searchUrl) {
        String url = text.trim();
        if (url.isEmpty()) {
            return "";
        }
        boolean hasSpace = url.contains(" ");
        if (!hasSpace && SCHEME.matcher(url).matches() && !Patterns.WEB_URL.matcher(url).matches()
                || !hasSpace && URLUtil.isNetworkUrl(url)) {
            return url;
        }
        if (!hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
            return URLUtil.guessUrl(url);
        }
        return canBeSearch ? URLUtil.composeSearchUrl(url, searchUrl, "%s") : "";
    }
}
