package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hosts the app itself talks to (its hosting config host and the like): downloads from them get
 * their own TLS client (OkHttpConnection). A host matches itself and its subdomains.
 */
public class UrlWhitelist {

    private static final Set<String> hosts = new CopyOnWriteArraySet<>();

    /**
     * Adds a host, given as a host name or as a URL.
     */
    public static void update(Context context, String hostOrUrl) {
        String host = hostOf(hostOrUrl);
        if (!TextUtils.isEmpty(host)) {
            hosts.add(host);
        }
    }

    public static boolean matches(Context context, String url) {
        String host = hostOf(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String known : hosts) {
            if (host.equals(known) || host.endsWith("." + known)) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String hostOrUrl) {
        if (TextUtils.isEmpty(hostOrUrl)) {
            return null;
        }
        String host = hostOrUrl.contains("://") ? Uri.parse(hostOrUrl).getHost() : hostOrUrl;
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }
}
