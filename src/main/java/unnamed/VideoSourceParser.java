/*
 * Extracts downloadable video items from a page's HTML. parseMedia finds an embedded JSON blob
 * with a regular expression, reads title and subtitle, then picks one of three stream layouts by
 * which keys are present and hands it to parseSourceArray, parseObjectSources or
 * parseSingleSource. Those helpers build PageMediaItem entries through VideoItemFactory from the
 * pageUrl, title and subtitle fields that parseMedia stores first, so they rely on parseMedia
 * having run. If nothing is found and convert is set, a url taken from the document is fetched and
 * parsed again with convert false, limiting the follow to one hop.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VideoSourceParser extends BaseParser {
    /**
     * Shared state for the current parse; each parseMedia call overwrites pageUrl and title before
     * any helper reads them.
     */
    private String pageUrl;
    private String title;
    private String subtitle;

    /**
     * Picks one url: a value under the second key overrides the first, even when empty. For
     * example, first gives "a" and second is present with an empty url, so h_url becomes "" and
     * the fallback scan runs. A null streams throws a NullPointerException on has, which
     * parseMedia catches.
     */
    private ArrayList<PageMediaItem> parseSingleSource(Context context, JSONObject streams) throws JSONException {
        ArrayList<PageMediaItem> downloadItems = new ArrayList<>();
        String h_url = "";
        String firstUrl;
        if (streams.has(StringCipher.decrypt(""))) {
            JSONObject firstObject = streams.getJSONObject(StringCipher.decrypt(""));
            firstUrl = firstObject.optString(StringCipher.decrypt(""));
            h_url = firstUrl;
        }

        if (streams.has(StringCipher.decrypt(""))) {
            JSONObject secondObject = streams.getJSONObject(StringCipher.decrypt(""));
            h_url = secondObject.optString(StringCipher.decrypt(""));
        }

        // No direct url: collect all candidate streams and take the first non-empty one after sorting
        if (TextUtils.isEmpty(h_url)) {
            ArrayList<SourceCandidate> candidates = new ArrayList<>();
            Iterator<String> it = streams.keys();
            while (it.hasNext()) {
                // getJSONObject throws if any child value is not an object, aborting the whole
                // parse rather than skipping that child.
                JSONObject stream = streams.getJSONObject(it.next());
                String url = stream.optString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(url)) {
                    // Sort order comes from SourceCandidate's own comparison over the two long
                    // fields and the url.
                    SourceCandidate candidate = new SourceCandidate(
                            stream.optLong(StringCipher.decrypt("")),
                            stream.optLong(StringCipher.decrypt("")),
                            url);
                    candidates.add(candidate);
                }
            }
            Collections.sort(candidates);
            for (SourceCandidate candidate : candidates) {
                h_url = candidate.getUrl();
                // Every candidate already has a non-empty url, so in practice the first one after
                // sorting is taken.
                if (!TextUtils.isEmpty(h_url)) break;
            }
        }

        if (!TextUtils.isEmpty(h_url)) {
            // Default format, replaced only when the lower-cased url contains a marker substring.
            String format = StringCipher.decrypt("");
            if (h_url.toLowerCase().contains(StringCipher.decrypt("")))
                format = StringCipher.decrypt("");
            PageMediaItem newDI = VideoItemFactory.create(h_url, pageUrl, 3, format, title, subtitle);
            newDI.setAppend(true);
            downloadItems.add(newDI);
        }

        return downloadItems;
    }

    /**
     * Visits each child, reads only the first element of its nested array, and dispatches on a
     * type string: matching entries go through parseObjectSources, others pass a nested object to
     * parseSingleSource, and all results are concatenated. A missing array or an empty nested
     * array causes a NullPointerException that propagates to parseMedia.
     */
    private ArrayList<PageMediaItem> parseSourceArray(Context context, JSONObject variants) throws JSONException {
        ArrayList<PageMediaItem> downloadItems = new ArrayList<>();

        JSONArray children = variants.optJSONArray(StringCipher.decrypt(""));
        for (int i = 0; i < children.length(); i++) {
            JSONObject children2 = children.optJSONObject(i);
            JSONArray children3Array = children2.optJSONArray(StringCipher.decrypt(""));
            JSONObject children3 = children3Array.optJSONObject(0);

            String streamType = children3.optString(StringCipher.decrypt(""));
            if (streamType.equals(StringCipher.decrypt(""))) {
                JSONObject payload = children3.optJSONObject(StringCipher.decrypt(""));
                ArrayList<PageMediaItem> sources = parseObjectSources(context, payload);
                downloadItems.addAll(sources);
            } else {
                JSONObject payload = children3.optJSONObject(StringCipher.decrypt(""));
                JSONObject variant = payload.getJSONObject(StringCipher.decrypt(""));
                ArrayList<PageMediaItem> sources = parseSingleSource(context, variant);
                downloadItems.addAll(sources);
            }
        }

        return downloadItems;
    }

    /**
     * Builds a fresh client per call with 30 s connect and read timeouts, cookies from
     * WebViewCookieJar and retry on connection failure. Any exception or a status outside 200 to
     * 299 yields an empty list.
     */
    private ArrayList<PageMediaItem> fetchAndParse(Context context, String url) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            builder.readTimeout(30000, TimeUnit.MILLISECONDS);
            builder.cookieJar(new WebViewCookieJar());
            builder.retryOnConnectionFailure(true);
            OkHttpClient client = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String data = response.body().string();
                // Passing the stored title and pageUrl keeps the original page url on items found
                // at the followed address; convert false prevents a further hop.
                return parseMedia(context, title, pageUrl, data, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Returns at most one item: the first child whose url is non-empty and contains a marker
     * substring. Quality falls back to 0 through optInt when absent, and a missing cluster key
     * gives an empty list.
     */
    private ArrayList<PageMediaItem> parseObjectSources(Context context, JSONObject streams) throws JSONException {
        ArrayList<PageMediaItem> downloadItems = new ArrayList<>();

        if (streams.has(StringCipher.decrypt(""))) {
            JSONObject cluster = streams.getJSONObject(StringCipher.decrypt(""));
            Iterator<String> keys = cluster.keys();
            // Only the first matching stream is used
            while (keys.hasNext()) {
                JSONObject stream = cluster.getJSONObject(keys.next());
                String url = stream.optString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(StringCipher.decrypt(""))) {
                    String format = stream.optString(StringCipher.decrypt(""));
                    int quality = stream.optInt(StringCipher.decrypt(""));
                    PageMediaItem newDI = VideoItemFactory.create(url, pageUrl, title, 720, quality, format, subtitle);
                    downloadItems.add(newDI);
                    break;
                }
            }
        }

        return downloadItems;
    }

    public ArrayList<PageMediaItem> parseMedia(Context context, String title, String pageUrl, String data, boolean convert) {
        this.pageUrl = pageUrl;
        this.title = title;
        ArrayList<PageMediaItem> downloadItems = new ArrayList<>();
        try {
            Pattern p = Pattern.compile(StringCipher.decrypt(""));
            Matcher m = p.matcher(data);

            // Only the first match is used, and its group 1 must hold the JSON text.
            if (m.find()) {
                JSONObject jsonData = new JSONObject(m.group(1));
                if (jsonData.has(StringCipher.decrypt(""))) {
                    JSONObject payload = jsonData.optJSONObject(StringCipher.decrypt(""));
                    Iterator<String> keys = payload.keys();
                    // Only the first key of the payload is read; an empty payload makes
                    // keys.next() throw NoSuchElementException, caught below.
                    JSONObject info = payload.optJSONObject(keys.next());

                    JSONObject meta = info.optJSONObject(StringCipher.decrypt(""));
                    if (meta != null) {
                        subtitle = meta.optString(StringCipher.decrypt(""), "");
                        // optString returns the argument title only when the key is absent; a
                        // present empty value sets title to "".
                        this.title = meta.optString(StringCipher.decrypt(""), title);
                    }
                    JSONObject sources = info.optJSONObject(StringCipher.decrypt(""));
                    // A sources object takes precedence, then a streams object, otherwise a
                    // single-source object; if that last one is missing, parseSingleSource
                    // receives null.
                    if (sources == null) {
                        JSONObject streams = info.optJSONObject(StringCipher.decrypt(""));
                        if (streams == null) {
                            downloadItems = parseSingleSource(context, info.optJSONObject(StringCipher.decrypt("")));
                        } else {
                            downloadItems = parseObjectSources(context, streams);
                        }
                    } else {
                        downloadItems = parseSourceArray(context, sources);
                    }

                } else {
                    // Without the top-level key, the JSON must hold an array whose first element
                    // nests two objects deep; a missing level throws and is caught below.
                    JSONArray array = jsonData.optJSONArray(StringCipher.decrypt(""));

                    JSONObject obj1 = array.getJSONObject(0);
                    JSONObject obj2 = obj1.getJSONObject(StringCipher.decrypt(""));
                    JSONObject obj3 = obj2.getJSONObject(StringCipher.decrypt(""));

                    subtitle = obj3.optString(StringCipher.decrypt(""));
                    String newTitle = obj3.optString(StringCipher.decrypt(""));
                    // Unlike the first branch, an empty title here keeps the previous one.
                    if (!TextUtils.isEmpty(newTitle)) {
                        this.title = newTitle;
                    }

                    JSONObject sources = obj3.optJSONObject(StringCipher.decrypt(""));
                    if (sources == null) {
                        JSONObject streams = obj3.optJSONObject(StringCipher.decrypt(""));
                        if (streams == null) {
                            downloadItems = parseSingleSource(context, obj3.optJSONObject(StringCipher.decrypt("")));
                        } else {
                            downloadItems = parseObjectSources(context, streams);
                        }
                    } else {
                        downloadItems = parseSourceArray(context, sources);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported, not rethrown. Each branch assigns downloadItems only after its
            // helper returns, so a failure leaves the empty list and the follow-up below can still
            // run.
            ErrorReporter.getInstance().report(context, e);
        }

        // Nothing found in the page itself: follow a url extracted from the document once
        if (downloadItems.isEmpty() && convert) {
            Document doc = Jsoup.parse(data);
            String url = extractValue(context, doc, StringCipher.decrypt(""));
            // A url equal to pageUrl is not followed, so the same page is never fetched again.
            if (!TextUtils.isEmpty(url) && !url.equals(pageUrl)) downloadItems = fetchAndParse(context, url);
        }

        return downloadItems;
    }
}
