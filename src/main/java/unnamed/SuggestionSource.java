package unnamed;

import a.m.z.R;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Search suggestions from a search engine's suggestion service: the query URL and the parsing of
 * the answer come from the subclass.
 */
public abstract class SuggestionSource {
    @Nullable private static ConnectivityManager connectivity;
    @NonNull private final String encoding;

    protected SuggestionSource(@NonNull Application application, @NonNull String encoding) {
        this.encoding = encoding;
        connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @NonNull
    protected abstract String createQueryUrl(@NonNull String term, @NonNull String language);

    protected abstract void parseSuggestions(@NonNull InputStream stream,
                                             @NonNull List<Bookmark> suggestions) throws Exception;

    /** True when a suggestion service was used before and there is no network now. */
    @SuppressWarnings("deprecation")
    public static boolean isOffline() {
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    @NonNull
    RequestBuilder<List<Bookmark>> request(@NonNull final String query) {
        return RequestBuilder.create(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> holder) {
                List<Bookmark> suggestions = new ArrayList<>(5);
                try {
                    URL url = new URL(createQueryUrl(URLEncoder.encode(query, encoding),
                            Locale.getDefault().getLanguage()));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            parseSuggestions(connection.getInputStream(), suggestions);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setResult(suggestions);
                holder.complete();
            }
        });
    }

    @NonNull
    public static RequestBuilder<List<Bookmark>> baiduSuggestions(@NonNull String query, @NonNull Application application) {
        return new SearchSuggestionProvider(application).request(query);
    }

    @NonNull
    public static RequestBuilder<List<Bookmark>> googleSuggestions(@NonNull String query, @NonNull Application application) {
        // The system property "suggest.host" points the service at a server on this machine.
        return new OpenSearchSource(application, System.getProperty("suggest.host", "https://suggestqueries.google.com")
                + "/complete/search?client=firefox&ie=UTF-8&oe=UTF-8&hl=%2$s&q=%1$s").request(query);
    }

    @NonNull
    public static RequestBuilder<List<Bookmark>> duckSuggestions(@NonNull String query, @NonNull Application application) {
        return new OpenSearchSource(application, "https://duckduckgo.com/ac/?type=list&kl=%2$s&q=%1$s").request(query);
    }

    /** A service answering [query, [suggestion, ...]] in UTF-8. */
    private static final class OpenSearchSource extends SuggestionSource {
        @NonNull private final String urlFormat;
        @NonNull private final String searchLabel;

        OpenSearchSource(@NonNull Application application, @NonNull String urlFormat) {
            super(application, "UTF-8");
            this.urlFormat = urlFormat;
            this.searchLabel = application.getString(R.string.U0);
        }

        @NonNull
        @Override
        protected String createQueryUrl(@NonNull String term, @NonNull String language) {
            return String.format(Locale.ROOT, urlFormat, term, language);
        }

        @Override
        protected void parseSuggestions(@NonNull InputStream stream, @NonNull List<Bookmark> suggestions) throws Exception {
            JSONArray completions = new JSONArray(StreamUtils.readString(stream, "UTF-8")).getJSONArray(1);
            for (int i = 0; i < completions.length() && i < 5; i++) {
                String text = completions.getString(i);
                suggestions.add(new Bookmark(searchLabel + " \"" + text + "\"", text, R.drawable.d));
            }
        }
    }
}
