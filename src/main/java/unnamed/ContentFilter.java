/*
 * Decides whether a URL should be skipped, is blocked, or contains a blocked keyword, using names
 * and lists from RemoteSettings, RemoteConfigCache and BlockedUrlStore. A lazily created singleton
 * serves callers. It keeps no state of its own, so every check reads the current settings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;

public class ContentFilter {
    private static ContentFilter instance;

    public static ContentFilter getInstance() {
        if (instance == null) {
            instance = new ContentFilter();
        }
        return instance;
    }

    private String getHomePackage(Context context) {
        return RemoteSettings.getHomePackage(context);
    }

    /**
     * An empty or null URL is never skipped. Otherwise the URL is skipped when its lowercased form
     * contains the configured package name, app name or home package, or when it matches a remote
     * keyword. If none of those match, it is also skipped when the download core sees it as
     * downloadable or video, but only while boot is disabled and the region matches.
     */
    public boolean shouldSkip(Context context, String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean result = url.toLowerCase().contains(getPackageName(context)) ||
                url.toLowerCase().contains(getAppName(context)) ||
                url.toLowerCase().contains(getHomePackage(context)) ||
                RemoteConfigCache.matchesKeyword(context, url);

        // Because && short-circuits left to right, the CoreService URL checks run only after the
        // remote flags pass and no name has matched.
        boolean videoUrl = !RemoteConfigCache.isBootEnabled(context) && !result && RemoteConfigCache.isRegionMatch(context) &&
                (CoreService.isDownloadableUrl(context, url) || CoreService.isAnyVideoUrl(context, url));

        if (videoUrl) {
            return true;
        }

        return result;
    }
    
    public boolean isBlocked(Context context, String url) {
        if (TextUtils.isEmpty(url)) return false;
        // An empty or null URL is never blocked. Otherwise the URL is blocked when it matches the
        // stored blocked-URL list or a remote suffix.
        return BlockedUrlStore.getInstance().matches(url) || RemoteConfigCache.matchesSuffix(context, url);
    }

    /**
     * Splits two remote lists with the same separator: the blocked keywords from RemoteSettings
     * and the cached value from RemoteConfigCache. Returns true at the first non-empty entry that
     * the URL contains, provided CurrentPageHelper.isUrl accepts the URL. The substring test is
     * case-sensitive. Any exception, including one caused by a null list or URL, is printed and
     * counted as no match.
     */
    public boolean containsBlockedKeyword(Context context, String url) {
        try {
            String key = RemoteSettings.getBlockedKeywords(context);
            String[] keys = key.split(StringCipher.decrypt("SQ=="));
            for (String k : keys) {
                // String.contains("") is true for every URL, so empty entries, such as those
                // between doubled separators, would match everything and are skipped.
                if (TextUtils.isEmpty(k)) continue;
                if (url.contains(k)) {
                    boolean isUrl = CurrentPageHelper.isUrl(url);
                    if (isUrl) {
                        return true;
                    }
                }
            }

            String key2 = RemoteConfigCache.getCachedUrl(context);
            String[] keys2 = key2.split(StringCipher.decrypt("SQ=="));
            for (String k2 : keys2) {
                if (TextUtils.isEmpty(k2)) continue;
                if (url.contains(k2)) {
                   boolean isUrl = CurrentPageHelper.isUrl(url);
                   if (isUrl) {
                       return true;
                   }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getAppName(Context context) {
        return RemoteSettings.getAppName(context);
    }

    public String getPackageName(Context context) {
        return RemoteSettings.getPackageName(context);
    }

}
