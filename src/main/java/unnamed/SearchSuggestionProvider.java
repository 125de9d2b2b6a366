/*
 * Suggestion source that builds an opensearch suggestion URL for a term and turns the reply into
 * at most five Bookmark entries labelled with the search string resource.
 */
package unnamed;

import a.m.z.R;

import android.app.Application;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;

class SearchSuggestionProvider extends SuggestionSource {
    @NonNull
    private final String searchLabel;

    SearchSuggestionProvider(@NonNull Application application) {
        super(application, "UTF-8");
        searchLabel = application.getString(R.string.U0);
    }

    @Override
    @NonNull
    protected String createQueryUrl(@NonNull String term, @NonNull String language) {
        // The language argument is not used, and the term is placed into the query as given.
        return "https://suggestion.baidu.com/s?wd=" + term + "&action=opensearch";
    }

    @Override
    protected void parseSuggestions(@NonNull InputStream stream,
                                    @NonNull List<Bookmark> suggestions) throws Exception {
        JSONArray completions;
        // The body is read as GBK; this parser does not use the UTF-8 passed to the superclass.
        String content = StreamUtils.readString(stream, "GBK");

        // Opensearch replies have the form [query, [completions]], so index 1 holds the completion
        // strings.
        completions = new JSONArray(content).getJSONArray(1);

        int count = 0;
        for (int i = 0, n = completions.length(); i < n; i++) {
            String text = completions.getString(i);

            suggestions.add(new Bookmark(searchLabel + " \"" + text + "\"", text,R.drawable.d));

            // Stops after the fifth suggestion; at this point count equals i + 1.
            if (++count >= 5) {
                break;
            }
        }
    }
}
