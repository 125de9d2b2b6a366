/*
 * Adapts OkHttp to FileDownloader's connection interface. A request builder collects headers and
 * the method. It is turned into a Request lazily on the first execute or getRequestHeaderFields.
 * execute then runs the call synchronously and stores the Response that the code, header and
 * stream getters read, and ending clears both so the next execute rebuilds from the builder. The
 * nested factory builds a default client once and, for URLs UrlWhitelist accepts, a second client
 * with fixed timeouts and its own TLS setup. It falls back to the default client when that second
 * client cannot be built.
 */
package unnamed;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnection implements FileDownloadConnection {
    final OkHttpClient client;
    private Response response;
    /**
     * Holds every header and method change; once request is built, later changes are only seen
     * after ending clears it.
     */
    private final Request.Builder requestBuilder;
    private Request request;

    public OkHttpConnection(String url, OkHttpClient client) {
        Request.Builder builder = new Request.Builder();
        this.requestBuilder = builder;
        builder.url(url);
        this.client = client;
    }

    OkHttpConnection(Request.Builder builder, OkHttpClient client) {
        this.requestBuilder = builder;
        this.client = client;
    }

    @Override
    public void addHeader(String name, String value) {
        this.requestBuilder.addHeader(name, value);
    }

    @Override
    public int getResponseCode() throws IOException {
        Response response = this.response;
        if (response == null) {
            // Reading the code before execute is a caller error, so this throws
            // IllegalStateException rather than IOException.
            throw new IllegalStateException(StringCipher.decrypt(""));
        }
        return response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        Response response = this.response;
        if (response == null) {
            // The header getters return null, not an empty map, before execute.
            return null;
        }
        return response.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (this.request == null) {
            this.request = this.requestBuilder.build();
        }
        return this.request.headers().toMultimap();
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // Always passes a null body. OkHttp's builder throws IllegalArgumentException for methods
        // that need one, such as POST, so only body-less methods like GET or HEAD fit here.
        this.requestBuilder.method(method, null);
        return true;
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Returning false tells the caller that this connection did not apply the resume offset
        // itself.
        return false;
    }

    @Override
    public String getResponseHeaderField(String name) {
        Response response = this.response;
        if (response == null) {
            return null;
        }
        return response.header(name);
    }

    @Override
    public void execute() throws IOException {
        if (this.request == null) {
            this.request = this.requestBuilder.build();
        }
        // Blocks the calling thread until the response headers arrive; the body is read later
        // through getInputStream.
        Response execute = this.client.newCall(this.request).execute();
        this.response = execute;
    }

    @Override
    public void ending() {
        // Resets the per-call state so the builder can be reused for another execute.
        this.request = null;
        this.response = null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        Response response = this.response;
        if (response == null) {
            throw new IOException(StringCipher.decrypt(""));
        }
        ResponseBody body = response.body();
        if (body != null) {
            return body.byteStream();
        }
        throw new IOException(StringCipher.decrypt(""));
    }

    public static class OkHttpConnectionFactory implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient trustClient;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        @Override
        public FileDownloadConnection create(String urlStr) {
            // A double-checked lock on the class object, shared by every factory instance, builds
            // the default client once. A supplied builder is used once and then dropped.
            if (this.client == null) {
                synchronized (OkHttpConnectionFactory.class) {
                    if (this.client == null) {
                        if (this.clientBuilder != null) {
                            OkHttpClient.Builder builder = this.clientBuilder;
                            this.client = builder.build();
                        } else {
                            this.client = new OkHttpClient();
                        }
                        this.clientBuilder = null;
                    }
                }
            }
            // The whitelist client is built only when a matching URL first appears. It gets
            // 30-second connect, read and write timeouts and retries on connection failure.
            if (this.trustClient == null && UrlWhitelist.matches(FileDownloadHelper.getAppContext(), urlStr)) {
                synchronized (OkHttpConnectionFactory.class) {
                    if (this.trustClient == null) {
                        try {
                            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                            TimeUnit unit = TimeUnit.MILLISECONDS;
                            builder.connectTimeout(30000L, unit);
                            builder.readTimeout(30000L, unit);
                            builder.writeTimeout(30000L, unit);
                            builder.retryOnConnectionFailure(true);
                            // Uses the platform's default certificate checks for whitelisted hosts
                            final X509TrustManager trustManager = platformTrustManager();
                            // OkHttp's sslSocketFactory overload takes the trust manager alongside
                            // the factory, so the same manager is passed to both.
                            builder.sslSocketFactory(new TrustManagerWrapper(trustManager), trustManager);
                            this.trustClient = builder.build();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Whitelisted URLs get the whitelist client when it exists; all other URLs use the
            // default client.
            if (UrlWhitelist.matches(FileDownloadHelper.getAppContext(), urlStr)) {
                OkHttpClient trustClient = this.trustClient;
                if (trustClient != null) {
                    return new OkHttpConnection(urlStr, trustClient);
                }
            }
            return new OkHttpConnection(urlStr, this.client);
        }

        private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store; the first
            // X509TrustManager it offers is returned.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("No X509TrustManager available");
        }
    }
}
