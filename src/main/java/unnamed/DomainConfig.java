/*
 * Keeps one process-wide server host name, loaded from and saved to AppPrefs, and rewrites URLs so
 * their host part uses it.
 */
package unnamed;

import android.text.TextUtils;

public class DomainConfig {

    private static String serverDomain = "video-host.example";

    public static void loadServerDomain() {
        serverDomain = AppPrefs.getString("serverDomain", serverDomain);
    }

    public static void setServerDomain(String domain) {
        if (domain == null || domain.trim().equals("")) {
            return;
        }

        if (domain.equals(serverDomain)) {
            return;
        }

        AppPrefs.putString("serverDomain", domain);
        serverDomain = domain;
    }

    public static String applyServerDomain(String origin) {
        if (TextUtils.isEmpty(serverDomain)) {
            return origin;
        }

        return origin.replaceAll("//.*?/", "//" + serverDomain + "/");
    }

}
