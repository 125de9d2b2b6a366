/*
 * Bridges OkHttp to the WebView CookieManager, so both share one cookie store. Cookies from a
 * response are written into the manager under the request's full URL. Cookies for a request are
 * read back from it and parsed into OkHttp cookies.
 */
package unnamed;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class WebViewCookieJar implements CookieJar {
    private CookieManager cookieManager;

    {
        // The instance initializer takes the shared CookieManager once, when the jar is created.
        cookieManager = CookieManager.getInstance();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            final String urlString = url.toString();
            for (Cookie cookie : cookies) {
                // Each cookie is stored in its header string form; an exception is printed and
                // drops the remaining cookies.
                cookieManager.setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        try {
            final String urlString = url.toString();
            final String cookiesString = cookieManager.getCookie(urlString);
            if (cookiesString != null && !cookiesString.isEmpty()) {
                // The manager returns one string such as "a=1; b=2". Splitting on semicolons gives
                // one entry per cookie, each parsed against the request URL. Entries that do not
                // parse are left out.
                final String[] cookieHeaders = cookiesString.split(";");
                List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);
                for (String header : cookieHeaders) {
                    Cookie cookie = Cookie.parse(url, header);
                    if (cookie != null) cookies.add(cookie);
                }
                return cookies;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no cookies are stored for the URL or when reading them fails.
        return Collections.emptyList();
    }
}
