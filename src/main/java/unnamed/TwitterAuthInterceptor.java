/*
 * OkHttp interceptor that signs each outgoing request with an OAuth 1.0a Authorization header.
 * intercept first rebuilds the url with its query parameters re-encoded, then computes the header
 * from that rebuilt request. The signature input combines the session's token, the auth config,
 * the method, the full url and, for POST form bodies only, the form fields.
 */
package unnamed;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth1aHeaders;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TwitterAuthInterceptor implements Interceptor {
    final Session<? extends TwitterAuthToken> sessionProvider;
    final TwitterAuthConfig authConfig;

    public TwitterAuthInterceptor(Session<? extends TwitterAuthToken> sessionProvider, TwitterAuthConfig authConfig) {
        this.sessionProvider = sessionProvider;
        this.authConfig = authConfig;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.h();
        // Signing is done on updatedRequest, so the header is computed over the re-encoded url
        // that is actually sent, not the incoming one.
        HttpUrl updatedUrl = rebuildUrl(request.i());
        builder.url(updatedUrl);

        Request updatedRequest = builder.b();
        Request.Builder builder2 = updatedRequest.h();
        String authHeader = buildAuthorizationHeader(updatedRequest);
        builder2.d("Authorization", authHeader);

        return chain.proceed(builder2.b());
    }

    String buildAuthorizationHeader(Request request) throws IOException {
        OAuth1aHeaders authHeaderGenerator = new OAuth1aHeaders();
        TwitterAuthToken authToken = sessionProvider.getAuthToken();
        String method = request.g();
        String url = request.i().toString();
        Map<String, String> params = extractParams(request);
        // params carries only POST form fields; query parameters reach the signer inside the url
        // string.
        return authHeaderGenerator.getAuthorizationHeader(authConfig, authToken, null, method, url, params);
    }

    Map<String, String> extractParams(Request request) throws IOException {
        Map<String, String> params = new HashMap<>();

        // Locale.US keeps the comparison independent of the device's default locale.
        String method = request.g().toUpperCase(Locale.US);
        if ("POST".equals(method)) {
            RequestBody postBody = request.a();
            // Other body types add no parameters, and a GET yields an empty map; a repeated form
            // name keeps its last value because HashMap.put overwrites.
            if (postBody instanceof FormBody) {
                FormBody formBody = (FormBody) postBody;
                for (int i = 0; i < formBody.c(); i++) {
                    params.put(formBody.a(i), formBody.d(i));
                }
            }
        }
        return params;
    }

    // Clears the query and re-adds every parameter in encoded form
    HttpUrl rebuildUrl(HttpUrl url) {
        HttpUrl.Builder builder = url.p();
        builder.q(null);
        HttpUrl.Builder urlWithoutQuery = builder;
        int size = url.C();
        for (int i = 0; i < size; i++) {
            // Names and values are added back in their original order after passing through
            // UrlEncoder.encode; for example a query of a=1&b=2 yields two entries, added as a
            // then b.
            String key = UrlEncoder.encode(url.A(i));
            String value = UrlEncoder.encode(url.B(i));
            urlWithoutQuery.a(key, value);
        }

        return urlWithoutQuery.c();
    }
}
