/*
 * Turns fetched page HTML or JSON text into lists of PageMediaItem download candidates. Most
 * public parse methods take a context, a fallback title, a value passed on to every created item
 * and the body text. They read title, duration and an extra trailing string from meta tags or
 * regex matches, then find embedded JSON or media elements and pass each URL found to
 * VideoItemFactory.create. Several methods try other layouts in turn, running later ones only
 * while the list is still empty. collectFromUrl, startDownloadFromJson and fetchSourcesFromUrl
 * block on OkHttp calls; fetchTwitterMedia reports asynchronously through ResultCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.vo.PageMediaItem;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VideoLinkParser {
    /**
     * Runs four independent regex passes over the body str3: duration, the trailing string, the
     * title and the media array. Each pass falls back to a default (0, "" or str) when its pattern
     * does not match, so any pass can fail without affecting the others.
     */
    public static List<PageMediaItem> parseVideoArray(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        // Group 1 must be a whole number of seconds; it is scaled to milliseconds, so "95" becomes
        // 95000. A non-numeric group throws NumberFormatException, which is caught and leaves the
        // duration at 0.
        Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        int duration;
        if (matcher.find()) {
            try {
                duration = Integer.parseInt(matcher.group(1)) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
                duration = 0;
            }
        } else {
            duration = 0;
        }
        Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        String str8 = "";
        String str5;
        if (matcher2.find()) {
            try {
                // Group 1 must be a complete JSON object. A parse failure is caught below and
                // leaves str5 empty instead of aborting the whole method.
                JSONObject jSONObject = new JSONObject(matcher2.group(1));
                // Four keys are probed in a fixed order and the first one present wins. optString
                // yields "" for a JSON null, so a present-but-null key still ends the search with
                // an empty value.
                if (jSONObject.has(StringCipher.decrypt(""))) {
                    str5 = jSONObject.optString(StringCipher.decrypt(""));
                } else if (jSONObject.has(StringCipher.decrypt(""))) {
                    str5 = jSONObject.optString(StringCipher.decrypt(""));
                } else if (jSONObject.has(StringCipher.decrypt(""))) {
                    str5 = jSONObject.optString(StringCipher.decrypt(""));
                } else if (jSONObject.has(StringCipher.decrypt(""))) {
                    str5 = jSONObject.optString(StringCipher.decrypt(""));
                } else {
                    str5 = "";
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                str5 = "";
            }
        } else {
            str5 = "";
        }
        Matcher matcher3 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        if (matcher3.find()) {
            str8 = matcher3.group(1);
        }
        // The regex title is preferred. The caller's str is used only when the third pattern does
        // not match or its group is empty.
        if (TextUtils.isEmpty(str8)) {
            str8 = str;
        }
        Matcher matcher4 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        if (matcher4.find()) {
            // Existing tasks for str2 are cleared only when the media array pattern matches and
            // str2 contains the decoded marker. This happens before the array is parsed, so a
            // malformed array still clears the tasks.
            if (str2.contains(StringCipher.decrypt(""))) {
                DownloadTaskManager.getInstance().clearTasks(str2);
            }
            try {
                // A JSONException here, including a non-object element passed to getJSONObject,
                // stops the loop. Items already added are kept and returned.
                JSONArray jSONArray = new JSONArray(matcher4.group(1));
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    String optString = jSONObject2.optString(StringCipher.decrypt(""));
                    // Entries without a URL string are skipped. The quality comes from
                    // parseResolutionHeight applied to the label field, or to its decoded default
                    // when the label is missing.
                    if (!TextUtils.isEmpty(optString)) {
                        arrayList.add(VideoItemFactory.create(optString, str2, str8, PageMediaItem.parseResolutionHeight(jSONObject2.optString(StringCipher.decrypt(""), StringCipher.decrypt(""))), duration, str5));
                    }
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Fetches the URL synchronously, with cookies supplied by WebViewCookieJar, and appends items
     * to the caller's list instead of returning them. Because the list is mutated in place, a
     * caller that passes a non-empty list also disables the second strategy below.
     */
    public static void collectFromUrl(Context context, String str, List<PageMediaItem> list, String str2, String str3) {
        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // Both the connect and read timeouts are 30000 ms, that is 30 s each. Connection
            // failures are retried by OkHttp before execute gives up.
            builder.connectTimeout(30000L, unit);
            builder.readTimeout(30000L, unit);
            builder.retryOnConnectionFailure(true);
            builder.cookieJar(new WebViewCookieJar());
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(str);
            // The header name and value both come from RemoteSettings. Setting 56 is also the
            // value parseLinkTable stores as the user agent, so the two requests present the same
            // value.
            requestBuilder.addHeader(RemoteSettings.getSetting53(context), RemoteSettings.getSetting56(context));
            // execute blocks the calling thread until the response arrives, so this method must
            // not be called on the UI thread. A non-2xx response leaves the list untouched.
            okhttp3.Response execute = client.newCall(requestBuilder.build()).execute();
            if (execute.isSuccessful()) {
                String string2 = execute.body().string();
                // Extracts the trailing string str5 by scanning: the first marker, then the second
                // marker at or after it, then the next ')'. The text between the end of the second
                // marker and ')' is kept; for example, a second marker at 200 with length 5 and
                // ')' at 230 yields substring(205, 230).
                int indexOf = string2.indexOf(StringCipher.decrypt(""));
                String str5 = "";
                // The test indexOf > 0 treats a marker at position 0 as absent, so a body that
                // starts with the marker gives an empty str5.
                if (indexOf > 0 && indexOf < string2.length()) {
                    int indexOf2 = string2.indexOf(StringCipher.decrypt(""), indexOf);
                    if (indexOf2 > 0 && indexOf2 < string2.length()) {
                        // 41 is ')'
                        int indexOf3 = string2.indexOf(41, indexOf2);
                        if (indexOf3 > 0 && indexOf3 < string2.length()) {
                            str5 = string2.substring(indexOf2 + StringCipher.decrypt("").length(), indexOf3);
                        }
                    }
                }
                // When this pattern matches, str is replaced by the page's own value. That value
                // is then stored with setReferUrl on every item built below.
                Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(string2);
                if (matcher.find()) {
                    str = matcher.group(1);
                }
                // Flag 32 is Pattern.DOTALL, so '.' also matches line breaks inside multi-line
                // script blocks.
                Matcher matcher2 = Pattern.compile(StringCipher.decrypt(""), 32).matcher(string2);
                if (matcher2.find()) {
                    String group = matcher2.group(1);
                    // 123 is '{'
                    int indexOf4 = group.indexOf(123);
                    // The JSON starts at the first '{' of the group. indexOf4 > 0 requires at
                    // least one character before the brace, so a group that begins with '{' is
                    // ignored.
                    if (indexOf4 > 0 && indexOf4 < group.length()) {
                        JSONObject jSONObject = new JSONObject(group.substring(indexOf4));
                        // A missing key at any of the three levels throws JSONException. That
                        // exception goes to the outer catch and also skips the fallback strategy
                        // below.
                        JSONArray jSONArray = jSONObject.getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getJSONArray(StringCipher.decrypt(""));
                        for (int i = 0; i < jSONArray.length(); i++) {
                            // buildVideo returns null for entries without a usable URL or quality;
                            // those are skipped. Every accepted item gets duration 0 and the str5
                            // value found above.
                            PageMediaItem buildVideo = buildVideo(jSONArray.getJSONObject(i), str2, str3, 0, str5);
                            if (buildVideo != null) {
                                buildVideo.setReferUrl(str);
                                list.add(buildVideo);
                            }
                        }
                    }
                }
                // The fallback runs only when nothing at all was added, including nothing the
                // caller had already put in the list.
                if (list.isEmpty()) {
                    Matcher matcher3 = Pattern.compile(StringCipher.decrypt(""), 32).matcher(string2);
                    if (matcher3.find()) {
                        try {
                            // This path has its own try, so a shape mismatch here is printed and
                            // leaves the list as it is without reaching the outer catch.
                            JSONArray jSONArray2 = new JSONObject(matcher3.group(1)).getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getJSONArray(StringCipher.decrypt(""));
                            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                PageMediaItem buildVideo2 = buildVideo(jSONArray2.getJSONObject(i2), str2, str3, 0, str5);
                                if (buildVideo2 != null) {
                                    buildVideo2.setReferUrl(str);
                                    list.add(buildVideo2);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Uses the document title when it is non-empty, then scans elements of a decoded tag for a
     * decoded attribute. The first resolved URL that fully matches the RemoteSettings setting 86
     * regex is fetched with collectFromUrl. The method stops after that first match even if the
     * fetch adds nothing.
     */
    public static List<PageMediaItem> parseEmbeddedPage(Context context, String str, String str2, String str3) {
        ArrayList<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            String title = parse.title();
            if (!TextUtils.isEmpty(title)) {
                str = title;
            }
            Iterator<Element> it = parse.getElementsByTag(StringCipher.decrypt("")).iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null && element.hasAttr(StringCipher.decrypt(""))) {
                    String resolveUrl = resolveUrl(element.attr(StringCipher.decrypt("")));
                    // String.matches requires the whole URL to match the pattern, not just a
                    // substring. An empty resolved URL is rejected before the regex is tried.
                    if (!TextUtils.isEmpty(resolveUrl) && resolveUrl.matches(RemoteSettings.getSetting86(context))) {
                        // The page title is passed as collectFromUrl's last argument, which
                        // becomes the title for the items that buildVideo creates.
                        collectFromUrl(context, resolveUrl, arrayList, str2, str);
                        return arrayList;
                    }
                }
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Tries three embedded layouts in order, each only while no items have been found. All three
     * share the same title, duration and trailing string, which are read once up front.
     */
    public static List<PageMediaItem> parseHtmlVideos(Context context, String str, String str2, String str3) {
        String str4 = "";
        List<PageMediaItem> arrayList = new ArrayList<>();
        String str5 = "";
        try {
            Document parse = Jsoup.parse(str3);
            // Both values come from meta-style lookups through findAttrByValue. If Jsoup throws,
            // both stay empty, and str4 then falls back to str.
            str5 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            str4 = findAttrByValue(context, parse, StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str4)) {
            str4 = str;
        }
        Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        int parseInt;
        if (matcher.find()) {
            String group = matcher.group(1);
            try {
                // Group 1 is seconds, scaled to milliseconds; for example, 42 becomes 42000. A
                // parse failure gives 0.
                parseInt = Integer.parseInt(group) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
                parseInt = 0;
            }
        } else {
            parseInt = 0;
        }
        Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        if (matcher2.find()) {
            String group = matcher2.group(1);
            try {
                // Only the last character is dropped when the group ends with the decoded suffix,
                // whatever the suffix length.
                if (group.endsWith(StringCipher.decrypt(""))) {
                    group = group.substring(0, group.length() - 1);
                }
                JSONArray jSONArray = new JSONArray(group);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String optString = jSONObject.optString(StringCipher.decrypt(""));
                    // URLs that contain the decoded marker are skipped along with empty ones. The
                    // quality falls back to the decoded default label when the entry has none.
                    if (!TextUtils.isEmpty(optString) && !optString.contains(StringCipher.decrypt(""))) {
                        arrayList.add(VideoItemFactory.create(optString, str2, str4, PageMediaItem.parseResolutionHeight(jSONObject.optString(StringCipher.decrypt(""), StringCipher.decrypt(""))), parseInt, str5));
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        if (arrayList.isEmpty()) {
            Matcher matcher3 = Pattern.compile(StringCipher.decrypt(""), 32).matcher(str3);
            if (matcher3.find()) {
                try {
                    // This second layout builds items through buildVideo, which chooses between
                    // two URL fields and may reject an entry by returning null.
                    JSONArray jSONArray2 = new JSONObject(matcher3.group(1)).getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getJSONArray(StringCipher.decrypt(""));
                    for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                        PageMediaItem buildVideo = buildVideo(jSONArray2.getJSONObject(i2), str2, str4, parseInt, str5);
                        if (buildVideo != null) {
                            arrayList.add(buildVideo);
                        }
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
        }
        if (arrayList.isEmpty()) {
            Matcher matcher4 = Pattern.compile(StringCipher.decrypt(""), 32).matcher(str3);
            if (matcher4.find()) {
                try {
                    JSONObject jSONObject2 = new JSONObject(matcher4.group(1)).getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt(""));
                    Iterator<String> keys = jSONObject2.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        // Each key whose value is an object is treated as a quality label for one
                        // variant. Non-object values, such as plain strings or numbers, are
                        // ignored.
                        if (!TextUtils.isEmpty(next) && (jSONObject2.get(next) instanceof JSONObject)) {
                            int qualityOf = PageMediaItem.parseResolutionHeight(next);
                            // One specific decoded key is forced to 2160, overriding whatever
                            // parseResolutionHeight gave for it.
                            if (next.equals(StringCipher.decrypt(""))) {
                                qualityOf = 2160;
                            }
                            JSONObject jSONObject3 = (JSONObject) jSONObject2.get(next);
                            String optString2 = jSONObject3.optString(StringCipher.decrypt(""));
                            // The URL is read from a primary key, with a secondary key as the
                            // fallback. A variant with neither is skipped.
                            if (TextUtils.isEmpty(optString2)) {
                                optString2 = jSONObject3.optString(StringCipher.decrypt(""));
                            }
                            if (!TextUtils.isEmpty(optString2)) {
                                arrayList.add(VideoItemFactory.create(optString2, str2, str4, qualityOf, parseInt, str5));
                            }
                        }
                    }
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /**
     * Reads duration, trailing string and title from meta lookups, then makes at most two items:
     * one at quality 720 from the first pattern and one at 360 from the second. Both can be
     * present, and the 720 item always comes first.
     */
    public static List<PageMediaItem> parseQualityLinks(Context context, String str, String str2, String str3) {
        String str4 = "";
        List<PageMediaItem> arrayList = new ArrayList<>();
        int duration = 0;
        String str5 = "";
        try {
            Document parse = Jsoup.parse(str3);
            // The meta content is parsed as whole seconds by parseSecondsToMillis. An empty or
            // non-numeric value gives 0.
            duration = parseSecondsToMillis(context, findAttrByValue(context, parse, StringCipher.decrypt("")));
            str5 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            str4 = findAttrByValue(context, parse, StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(str4)) {
            str = str4;
        }
        Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        if (matcher.find()) {
            String group = matcher.group(1);
            if (!TextUtils.isEmpty(group)) {
                // substring(2, length - 2) strips two characters from each end of the group. For
                // example, a 10-character group keeps characters 2 through 7.
                arrayList.add(VideoItemFactory.create(group.substring(2, group.length() - 2), str2, str, 720, duration, str5));
            }
        }
        Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
        if (matcher2.find()) {
            String group2 = matcher2.group(1);
            if (!TextUtils.isEmpty(group2)) {
                arrayList.add(VideoItemFactory.create(group2.substring(2, group2.length() - 2), str2, str, 360, duration, str5));
            }
        }
        return arrayList;
    }

    /**
     * Takes the title from a meta lookup and a resolved trailing string from a regex. It then
     * reads a JSON array of entries, each with a quality label and a URL; every item gets duration
     * 0.
     */
    public static List<PageMediaItem> parseDocumentLinks(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            String findAttrByValue = findAttrByValue(context, Jsoup.parse(str3), StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(findAttrByValue)) {
                str = findAttrByValue;
            }
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            // When the pattern does not match, the trailing string is "" rather than a resolved
            // prefix, because resolveUrl is applied only to a matched group.
            String group = matcher.find() ? resolveUrl(matcher.group(1)) : "";
            Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            if (matcher2.find()) {
                String group2 = matcher2.group(1);
                JSONArray jSONArray = new JSONArray(group2);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    int qualityOf = PageMediaItem.parseResolutionHeight(jSONObject.optString(StringCipher.decrypt("")));
                    // resolveUrl turns a missing URL into "", so the emptiness test below rejects
                    // entries that have no URL field.
                    String resolveUrl = resolveUrl(jSONObject.optString(StringCipher.decrypt("")));
                    if (!resolveUrl.contains(StringCipher.decrypt("")) && !TextUtils.isEmpty(resolveUrl)) {
                        arrayList.add(VideoItemFactory.create(resolveUrl, str2, str, qualityOf, 0, group));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns an item built from one JSON media entry, or null when the entry has no usable URL or
     * quality label. With a as the first URL field and b as the second, b is kept only when a
     * contains marker one, b is non-empty and b lacks marker two; otherwise a is used.
     */
    private static PageMediaItem buildVideo(JSONObject jSONObject, String str, String str2, int i, String str3) {
        String optString = jSONObject.optString(StringCipher.decrypt(""));
        String optString2 = jSONObject.optString(StringCipher.decrypt(""));
        // When a is empty, the condition equals isEmpty(b). An empty b is replaced by the equally
        // empty a, and a non-empty b is kept as it is.
        if (TextUtils.isEmpty(optString) ? TextUtils.isEmpty(optString2)
                : !optString.toLowerCase().contains(StringCipher.decrypt("")) || TextUtils.isEmpty(optString2)
                || optString2.toLowerCase().contains(StringCipher.decrypt(""))) {
            optString2 = optString;
        }
        // A chosen URL that contains the third decoded marker is rejected, as is an empty one.
        if (!TextUtils.isEmpty(optString2) && !optString2.contains(StringCipher.decrypt(""))) {
            String optString3 = jSONObject.optString(StringCipher.decrypt(""), StringCipher.decrypt(""));
            // The quality label defaults to a decoded value when the field is missing. An empty
            // label, or one equal to the decoded sentinel, rejects the whole entry.
            if (!TextUtils.isEmpty(optString3) && !optString3.equals(StringCipher.decrypt(""))) {
                int qualityOf = PageMediaItem.parseResolutionHeight(optString3);
                // A separate field equal to a decoded value forces quality 2160. Otherwise the
                // label is parsed by parseResolutionHeight, and duration and trailing string come
                // from the caller.
                return VideoItemFactory.create(optString2, str, str2, jSONObject.optString(StringCipher.decrypt(""), StringCipher.decrypt("")).equals(StringCipher.decrypt("")) ? 2160 : qualityOf, i, str3);
            }
        }
        return null;
    }

    /**
     * Performs a blocking GET on the calling thread and reads one required string field from the
     * JSON response. A download is then started on the UI thread through runOnUiThread. A missing
     * field makes getString throw, which is caught, so no download starts; an empty value also
     * starts nothing.
     */
    public static void startDownloadFromJson(final Activity activity, String str, final String str2, final String str3) {
        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(30000L, unit);
            builder.readTimeout(30000L, unit);
            builder.cookieJar(new WebViewCookieJar());
            builder.retryOnConnectionFailure(true);
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(str);
            okhttp3.Response execute = client.newCall(requestBuilder.build()).execute();
            if (execute.isSuccessful()) {
                // getString throws when the key is absent, which differs from optString. The value
                // must be final because the Runnable captures it.
                final String string2 = new JSONObject(execute.body().string()).getString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(string2)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The download URL is the RemoteSettings setting 07 prefix followed by
                            // the value from the response. The activity also serves as the Context
                            // for both calls.
                            CoreService.startDownload(activity, str2, RemoteSettings.getSetting07(activity) + string2, str3);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as resolveUrlWithBase with an empty base, so relative input always gets the first of
     * the three prefixes.
     */
    public static String resolveUrl(String str) {
        return resolveUrlWithBase("", str);
    }

    /**
     * Returns "" for empty input, and returns the input unchanged when it already starts with the
     * decoded prefix (case-insensitive). Otherwise one of three decoded prefixes is prepended.
     */
    public static String resolveUrlWithBase(String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            return "";
        }
        if (str2.toLowerCase().startsWith(StringCipher.decrypt(""))) {
            return str2;
        }
        // The base is only tested, never copied into the result. It selects the prefix: the first
        // when the base is empty, the second when it starts with the decoded prefix, and the third
        // otherwise.
        if (TextUtils.isEmpty(str)) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringCipher.decrypt(""));
            sb.append(str2);
            return sb.toString();
        } else if (str.toLowerCase().startsWith(StringCipher.decrypt(""))) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringCipher.decrypt(""));
            sb2.append(str2);
            return sb2.toString();
        } else {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(StringCipher.decrypt(""));
            sb3.append(str2);
            return sb3.toString();
        }
    }

    /**
     * Finds elements whose decoded lookup attribute equals str and reads a decoded value attribute
     * from the first of them. The result is "" when nothing matches or the first match lacks the
     * attribute; later matches are never consulted.
     */
    public static String findAttrByValue(Context context, Document document, String str) {
        String str2 = "";
        try {
            ArrayList<Element> elementsByAttributeValue = document.getElementsByAttributeValue(StringCipher.decrypt(""), str);
            if (elementsByAttributeValue.size() > 0) {
                Element element = elementsByAttributeValue.get(0);
                if (element.hasAttr(StringCipher.decrypt(""))) {
                    str2 = element.attr(StringCipher.decrypt(""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }

    /**
     * Walks a fixed four-level path and reads one string from it. A missing object or array makes
     * an opt call return null, and the next call then throws NullPointerException. That exception,
     * or an empty array passed to getJSONObject(0), is caught and gives "".
     */
    private static String extractNestedString(JSONObject jSONObject) {
        try {
            return jSONObject.optJSONObject(StringCipher.decrypt("")).optJSONArray(StringCipher.decrypt("")).getJSONObject(0).getJSONObject(StringCipher.decrypt("")).optString(StringCipher.decrypt(""), "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } catch (Error e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the value of a decoded attribute on the first element whose lookup attribute equals
     * str.
     */
    public static String getContentByName(Context context, Document document, String str) {
        return findAttrValue(context, document, str, StringCipher.decrypt(""));
    }

    /**
     * Same lookup as getContentByName, but it reads a different decoded target attribute.
     */
    public static String getContentByProperty(Context context, Document document, String str) {
        return findAttrValue(context, document, str, StringCipher.decrypt(""));
    }

    /**
     * Behaves like findAttrByValue, except that the caller names the attribute to read in str2.
     * Again only the first matching element is consulted.
     */
    private static String findAttrValue(Context context, Document document, String str, String str2) {
        String str3 = "";
        try {
            ArrayList<Element> elementsByAttributeValue = document.getElementsByAttributeValue(StringCipher.decrypt(""), str);
            if (elementsByAttributeValue.size() > 0) {
                Element element = elementsByAttributeValue.get(0);
                if (element.hasAttr(str2)) {
                    str3 = element.attr(str2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str3;
    }

    /**
     * Splits on the first decoded separator, takes the sixth piece (index 5), splits that piece on
     * the second separator and parses its first part as a long. Any failure, such as fewer than
     * six pieces or a non-numeric part, returns 0, which fetchTwitterMedia treats as not found.
     */
    public static long parseTimestampMillis(Context context, String str) {
        try {
            String[] split = str.split(StringCipher.decrypt(""))[5].split(StringCipher.decrypt(""));
            return Long.parseLong(split[0]);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Starts from parseResolutionHeight's value for an empty label and overrides it with the
     * number from the first group of the decoded pattern. If the group is not numeric, parseInt
     * throws before the assignment, so the default is kept.
     */
    private static int parseQuality(String str) {
        int qualityOf = PageMediaItem.parseResolutionHeight("");
        if (!TextUtils.isEmpty(str)) {
            try {
                Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str);
                if (matcher.find()) {
                    qualityOf = Integer.parseInt(matcher.group(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return qualityOf;
    }

    /**
     * Converts whole seconds to milliseconds; for example, "90" becomes 90000. Empty input returns
     * 0 without parsing, and non-numeric input returns 0 after printing the exception.
     */
    public static int parseSecondsToMillis(Context context, String str) {
        int i = 0;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            i = Integer.parseInt(str) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Parses a clock string split on a decoded separator. Two pieces are minutes and seconds, so
     * "4:05" gives 245000 ms; three pieces add hours, so "1:02:03" gives 3723000 ms.
     */
    private static int parseClockToMillis(Context context, String str) {
        String str2 = str;
        int i = 0;
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            String[] split = str2.split(StringCipher.decrypt(""));
            // Any other piece count leaves i at 0, and the result stays 0 after the scaling.
            if (split.length == 2) {
                i = (Integer.parseInt(split[0]) * 60) + Integer.parseInt(split[1]);
            } else if (split.length == 3) {
                i = (Integer.parseInt(split[0]) * 3600) + (Integer.parseInt(split[1]) * 60) + Integer.parseInt(split[2]);
            }
            // A parse failure in either branch throws before i is reassigned. The method then
            // returns 0, not a partial sum.
            i *= 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Takes the title from a regex, then from the document title, then from str. Items come from
     * elements matched by a decoded CSS selector, and their URLs are read from a decoded
     * attribute.
     */
    public static List<PageMediaItem> parseTimedVideos(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            String str4;
            if (matcher.find()) {
                str4 = matcher.group(1);
            } else {
                str4 = "";
            }
            if (TextUtils.isEmpty(str4)) {
                str4 = parse.title();
            }
            if (!TextUtils.isEmpty(str4)) {
                str = str4;
            }
            String findAttrByValue = findAttrByValue(context, parse, StringCipher.decrypt(""));
            Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            int parseInt = 0;
            if (matcher2.find()) {
                try {
                    // After a decoded substring is removed, the text is split and the first two
                    // pieces are read as minutes and seconds. For example, "12" and "34" give (12
                    // × 60 + 34) × 1000 = 754000. Fewer than two pieces throws, which is caught,
                    // and the duration stays 0.
                    String[] split = matcher2.group(1).replace(StringCipher.decrypt(""), "").split(StringCipher.decrypt(""));
                    parseInt = (Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Iterator<Element> it = parse.select(StringCipher.decrypt("")).iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null) {
                    String attr = element.attr(StringCipher.decrypt(""));
                    String attr2 = element.attr(StringCipher.decrypt(""));
                    // Each element defaults to quality 720. It drops to 360 only when its second
                    // attribute equals the decoded value.
                    int i = 720;
                    if (!TextUtils.isEmpty(attr2) && attr2.equals(StringCipher.decrypt(""))) {
                        i = 360;
                    }
                    if (!TextUtils.isEmpty(attr)) {
                        arrayList.add(VideoItemFactory.create(attr, str2, str, i, parseInt, findAttrByValue));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Follows the same steps as parseTimedVideos, with two differences. The trailing string falls
     * back to a regex when the meta lookup is empty, and each element's quality is parsed from one
     * of its attributes instead of being fixed.
     */
    public static List<PageMediaItem> parseTimedVideosAlt(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            String str4;
            if (matcher.find()) {
                str4 = matcher.group(1);
            } else {
                str4 = "";
            }
            if (TextUtils.isEmpty(str4)) {
                str4 = parse.title();
            }
            if (!TextUtils.isEmpty(str4)) {
                str = str4;
            }
            String findAttrByValue = findAttrByValue(context, parse, StringCipher.decrypt(""));
            if (TextUtils.isEmpty(findAttrByValue)) {
                Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
                if (matcher2.find()) {
                    findAttrByValue = matcher2.group(1);
                }
            }
            Matcher matcher3 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            int parseInt = 0;
            if (matcher3.find()) {
                try {
                    // Three decoded substrings are removed before the minutes/seconds split.
                    // Otherwise the arithmetic matches parseTimedVideos, and a failure leaves 0.
                    String[] split = matcher3.group(1).replace(StringCipher.decrypt(""), "").replace(StringCipher.decrypt(""), "").replace(StringCipher.decrypt(""), "").split(StringCipher.decrypt(""));
                    parseInt = (Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Iterator<Element> it = parse.select(StringCipher.decrypt("")).iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null) {
                    String attr = element.attr(StringCipher.decrypt(""));
                    int qualityOf = PageMediaItem.parseResolutionHeight(element.attr(StringCipher.decrypt("")));
                    if (!TextUtils.isEmpty(attr)) {
                        arrayList.add(VideoItemFactory.create(attr, str2, str, qualityOf, parseInt, findAttrByValue));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Makes at most one item, at quality 480. The document title is used first and the caller's
     * str only when it is empty, which reverses the precedence of most other methods.
     */
    public static List<PageMediaItem> parseSingleVideo(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            String title = Jsoup.parse(str3).title();
            if (TextUtils.isEmpty(title)) {
                title = str;
            }
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            int duration;
            if (matcher.find()) {
                try {
                    // Spaces are stripped as well as a decoded substring, so text like "3 : 20"
                    // still splits into 3 and 20, giving 200000 ms.
                    String[] split = matcher.group(1).replace(StringCipher.decrypt(""), "").replace(" ", "").split(StringCipher.decrypt(""));
                    duration = (Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                }
            } else {
                duration = 0;
            }
            Matcher matcher2 = Pattern.compile(StringCipher.decrypt(""), 32).matcher(str3);
            if (matcher2.find()) {
                // A decoded suffix is appended to the matched group to complete the JSON object. A
                // match that is still not valid JSON throws, is caught, and gives an empty list.
                JSONObject jSONObject = new JSONObject(matcher2.group(1) + StringCipher.decrypt(""));
                String optString = jSONObject.optString(StringCipher.decrypt(""));
                String optString2 = jSONObject.optString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(optString)) {
                    arrayList.add(VideoItemFactory.create(optString, str2, title, 480, duration, optString2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Takes the trailing string from one regex and a JSON array of entries from a second,
     * completed with a decoded suffix. Each entry's label becomes the quality, and every item gets
     * duration 0.
     */
    public static List<PageMediaItem> parseVideoList(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            String title = Jsoup.parse(str3).title();
            if (!TextUtils.isEmpty(title)) {
                str = title;
            }
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            String group = matcher.find() ? matcher.group(1) : "";
            Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            if (matcher2.find()) {
                JSONArray jSONArray = new JSONArray(matcher2.group(1) + StringCipher.decrypt(""));
                for (int i = 0; i < jSONArray.length(); i++) {
                    String optString = jSONArray.getJSONObject(i).optString(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(optString)) {
                        arrayList.add(VideoItemFactory.create(optString, str2, str, PageMediaItem.parseResolutionHeight(jSONArray.getJSONObject(i).optString(StringCipher.decrypt(""))), 0, group));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Unlike the other parsers this takes five arguments: str3 is used only to select which
     * embedded JSON object belongs to the page, and str4 is the body. The selected object can
     * override the meta values for trailing string and duration before the stream items are built.
     */
    public static List<PageMediaItem> parseVariantStreams(Context context, String str, String str2, String str3, String str4) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str4);
            String findAttrByValue = findAttrByValue(context, parse, StringCipher.decrypt(""));
            if (TextUtils.isEmpty(findAttrByValue)) {
                findAttrByValue = str;
            }
            String findAttrByValue2 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            if (TextUtils.isEmpty(findAttrByValue2)) {
                // When the first meta lookup for the trailing string is empty, a second meta key
                // is tried.
                findAttrByValue2 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            }
            int parseSecondsToMillis = parseSecondsToMillis(context, findAttrByValue(context, parse, StringCipher.decrypt("")));
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str4);
            PageMediaItem bestItem = null;
            JSONObject jSONObject = null;
            // set once a JSON object matching the requested page is found
            int i = 0;
            // Each match is parsed as a JSON object in turn. The first whose decoded field is
            // non-empty and appears inside str3 is selected. A match that is not valid JSON throws
            // to the outer catch and ends the method with an empty list.
            while (matcher.find()) {
                jSONObject = new JSONObject(matcher.group(1));
                String optString = jSONObject.optString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(optString) && str3.contains(optString)) {
                    i = 1;
                    break;
                }
            }
            // The second pattern is tried only when the first found no object for the page.
            // Without a match, jSONObject may still hold the last parsed object, but the flag i
            // keeps it from being used.
            if (i == 0) {
                Matcher matcher2 = Pattern.compile(StringCipher.decrypt("")).matcher(str4);
                while (matcher2.find()) {
                    jSONObject = new JSONObject(matcher2.group(1));
                    String optString2 = jSONObject.optString(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(optString2) && str3.contains(optString2)) {
                        i = 1;
                        break;
                    }
                }
            }
            if (i == 0) {
                Matcher matcher3 = Pattern.compile(StringCipher.decrypt("")).matcher(str4);
                if (matcher3.find()) {
                    // As a last resort, the first element of a JSON array is taken without any
                    // check against str3.
                    jSONObject = new JSONArray(matcher3.group(1)).getJSONObject(0);
                    i = 1;
                }
            }
            if (i != 0 && jSONObject != null) {
                try {
                    // The nested value replaces the meta trailing string only when all three
                    // levels exist. Otherwise the exception is printed and the meta value is kept.
                    findAttrByValue2 = jSONObject.getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt(""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(findAttrByValue2)) {
                    findAttrByValue2 = findAttrByValue2.replace(StringCipher.decrypt(""), "");
                }
                try {
                    // This integer replaces the meta duration unchanged, without the × 1000
                    // scaling that parseSecondsToMillis applied to the meta value.
                    parseSecondsToMillis = jSONObject.getInt(StringCipher.decrypt(""));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String optString3 = jSONObject.optString(StringCipher.decrypt(""));
                if (!TextUtils.isEmpty(optString3)) {
                    // The decoded replacement is applied to the text before both patterns scan it.
                    String replace = optString3.replace(StringCipher.decrypt(""), StringCipher.decrypt(""));
                    Pattern compile = Pattern.compile(StringCipher.decrypt(""));
                    Pattern compile2 = Pattern.compile(StringCipher.decrypt(""));
                    Matcher matcher4 = compile.matcher(replace);
                    // keep only the highest quality variant
                    while (matcher4.find()) {
                        // Group 2 is the quality label and group 3 the URL. The strict less-than
                        // test keeps the first variant when two share the highest quality.
                        int qualityOf = PageMediaItem.parseResolutionHeight(matcher4.group(2));
                        if (bestItem == null || bestItem.getQuality() < qualityOf) {
                            bestItem = VideoItemFactory.create(matcher4.group(3).replace(StringCipher.decrypt(""), ""), str2, findAttrByValue, qualityOf, parseSecondsToMillis, findAttrByValue2);
                        }
                    }
                    Matcher matcher5 = compile2.matcher(replace);
                    if (matcher5.find()) {
                        // Only the first match of the second pattern is used. It becomes an item
                        // at quality 10 with file type 4 and a decoded MIME type, and it is added
                        // at once, ahead of any direct URL.
                        PageMediaItem streamItem = VideoItemFactory.create(matcher5.group(2).replace(StringCipher.decrypt(""), ""), str2, findAttrByValue, 10, parseSecondsToMillis, findAttrByValue2);
                        streamItem.setFileType(4);
                        streamItem.setMimeType(StringCipher.decrypt(""));
                        arrayList.add(streamItem);
                    }
                }
                String optString4 = jSONObject.optString(StringCipher.decrypt(""));
                if (TextUtils.isEmpty(optString4)) {
                    optString4 = jSONObject.optString(StringCipher.decrypt(""));
                }
                // A direct URL that contains the decoded marker is added at 720, and bestItem is
                // then never added. bestItem is used only when no such direct URL exists.
                if (!TextUtils.isEmpty(optString4) && optString4.contains(StringCipher.decrypt(""))) {
                    arrayList.add(VideoItemFactory.create(optString4, str2, findAttrByValue, 720, parseSecondsToMillis, findAttrByValue2));
                } else if (bestItem != null) {
                    arrayList.add(bestItem);
                }
                String optString5 = jSONObject.optString(StringCipher.decrypt(""));
                if (TextUtils.isEmpty(optString5)) {
                    optString5 = jSONObject.optString(StringCipher.decrypt(""));
                }
                if (!TextUtils.isEmpty(optString5) && optString5.contains(StringCipher.decrypt(""))) {
                    // A second direct URL is appended at 480. Both return paths give the same
                    // list, so the early return changes nothing else.
                    arrayList.add(VideoItemFactory.create(optString5, str2, findAttrByValue, 480, parseSecondsToMillis, findAttrByValue2));
                    return arrayList;
                }
            }
            return arrayList;
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Reads a two-level object from the JSON body and chooses among three layouts by its type
     * string; an unknown type gives an empty list. The extractNestedString result is passed as the
     * last argument to every item created.
     */
    public static List<PageMediaItem> parseTypedMedia(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            // optJSONObject returns null for a missing level. The next call or the type lookup
            // then throws NullPointerException, which is caught, and the list stays empty.
            JSONObject optJSONObject = new JSONObject(str3).optJSONObject(StringCipher.decrypt("")).optJSONObject(StringCipher.decrypt(""));
            String extractNestedString = extractNestedString(optJSONObject);
            String optString = optJSONObject.optString(StringCipher.decrypt(""), "");
            int c = -1;
            // The hash is compared first, and equals then confirms the decoded type name. This
            // maps the three names to branches 0, 1 and 2 and leaves any other value at -1.
            int hashCode = optString.hashCode();
            if (hashCode != -253901297) {
                if (hashCode != -40667955) {
                    if (hashCode == -28778515 && optString.equals(StringCipher.decrypt(""))) {
                        c = 1;
                    }
                } else if (optString.equals(StringCipher.decrypt(""))) {
                    c = 2;
                }
            } else if (optString.equals(StringCipher.decrypt(""))) {
                c = 0;
            }
            if (c == 0) {
                JSONArray jSONArray = optJSONObject.getJSONObject(StringCipher.decrypt("")).getJSONArray(StringCipher.decrypt(""));
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i).getJSONObject(StringCipher.decrypt(""));
                    // The boolean flag decides whether the entry becomes a quality-480 video item
                    // or a file-type-3 item with a decoded string. That file-type-3 form is the
                    // same one fetchTwitterMedia uses for its third media type.
                    if (jSONObject2.optBoolean(StringCipher.decrypt(""))) {
                        String optString2 = jSONObject2.optString(StringCipher.decrypt(""), "");
                        if (!TextUtils.isEmpty(optString2)) {
                            arrayList.add(VideoItemFactory.create(optString2, str2, str, 480, 0, jSONObject2.optString(StringCipher.decrypt(""), ""), extractNestedString));
                        }
                    } else {
                        String optString3 = jSONObject2.optString(StringCipher.decrypt(""), "");
                        if (!TextUtils.isEmpty(optString3)) {
                            arrayList.add(VideoItemFactory.create(optString3, str2, 3, StringCipher.decrypt(""), str, extractNestedString));
                        }
                    }
                }
            } else if (c == 1) {
                // The single-media branch reads a URL and a trailing string from the same object.
                // The item is created only when the URL is non-empty.
                String optString4 = optJSONObject.optString(StringCipher.decrypt(""), "");
                String optString5 = optJSONObject.optString(StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(optString5)) {
                    arrayList.add(VideoItemFactory.create(optString5, str2, str, 480, 0, optString4, extractNestedString));
                }
            } else if (c == 2) {
                String optString6 = optJSONObject.optString(StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(optString6)) {
                    arrayList.add(VideoItemFactory.create(optString6, str2, 3, StringCipher.decrypt(""), str, extractNestedString));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Reads title and trailing string from meta lookups and duration from a regex, then creates
     * one item per element matched by a decoded selector. Elements without the quality attribute
     * default to 480.
     */
    public static List<PageMediaItem> parseSelectedLinks(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            String findAttrByValue = findAttrByValue(context, parse, StringCipher.decrypt(""));
            if (TextUtils.isEmpty(findAttrByValue)) {
                findAttrByValue = str;
            }
            String findAttrByValue2 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            int parseInt;
            if (matcher.find()) {
                try {
                    // Three decoded substrings are removed before the split into minutes and
                    // seconds. For example, "2" and "05" give 125000 ms, and a parse failure gives
                    // 0.
                    String[] split = matcher.group(1).replace(StringCipher.decrypt(""), "").replace(StringCipher.decrypt(""), "").replace(StringCipher.decrypt(""), "").split(StringCipher.decrypt(""));
                    parseInt = (Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1])) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    parseInt = 0;
                }
            } else {
                parseInt = 0;
            }
            Iterator<Element> it = parse.select(StringCipher.decrypt("")).iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null) {
                    String attr = element.attr(StringCipher.decrypt(""));
                    int qualityOf = element.hasAttr(StringCipher.decrypt("")) ? PageMediaItem.parseResolutionHeight(element.attr(StringCipher.decrypt(""))) : 480;
                    if (!TextUtils.isEmpty(attr)) {
                        arrayList.add(VideoItemFactory.create(attr, str2, findAttrByValue, qualityOf, parseInt, findAttrByValue2));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user agent is set after the try block, so it is applied even to the partial list
        // left by an exception. The value comes from ReadingGuard.getDeviceIdWithSuffix.
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setUserAgent(ReadingGuard.getDeviceIdWithSuffix(context));
        }
        return arrayList;
    }

    /**
     * Builds the trailing string, then the duration, then items from a decoded selector. A second
     * selector is tried only when the first produced nothing. Every item's user agent is finally
     * set to RemoteSettings setting 56.
     */
    public static List<PageMediaItem> parseLinkTable(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            String title = parse.title();
            if (!TextUtils.isEmpty(title)) {
                str = title;
            }
            ArrayList<Element> select = parse.select(StringCipher.decrypt(""));
            Element element;
            String attr;
            String str4;
            // The first selected element's attribute is prefixed with a decoded string only when
            // it does not already start with the decoded prefix. If it does start with it, the
            // value is dropped and str4 becomes "".
            if (select.size() > 0 && (element = select.get(0)) != null
                    && element.hasAttr(StringCipher.decrypt(""))
                    && !TextUtils.isEmpty(attr = element.attr(StringCipher.decrypt("")))
                    && !attr.toLowerCase().startsWith(StringCipher.decrypt(""))) {
                str4 = StringCipher.decrypt("") + attr;
            } else {
                str4 = "";
            }
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            int parseClockToMillis;
            if (matcher.find()) {
                // Clock-style text such as "1:02:03" is tried first. When that gives 0, a seconds
                // attribute on another element is used instead.
                parseClockToMillis = parseClockToMillis(context, matcher.group(1).trim());
            } else {
                parseClockToMillis = 0;
            }
            if (parseClockToMillis == 0) {
                ArrayList<Element> select2 = parse.select(StringCipher.decrypt(""));
                if (select2.size() > 0) {
                    parseClockToMillis = parseSecondsToMillis(context, select2.get(0).attr(StringCipher.decrypt("")));
                }
            }
            Iterator<Element> it = parse.select(StringCipher.decrypt("")).iterator();
            while (it.hasNext()) {
                Element element2 = it.next();
                if (element2 != null) {
                    String resolveUrl = resolveUrl(element2.attr(StringCipher.decrypt("")));
                    int qualityOf = PageMediaItem.parseResolutionHeight(element2.attr(StringCipher.decrypt("")));
                    if (!TextUtils.isEmpty(resolveUrl)) {
                        arrayList.add(VideoItemFactory.create(resolveUrl, str2, str, qualityOf, parseClockToMillis, str4));
                    }
                }
            }
            if (arrayList.size() == 0) {
                for (Element element3 : parse.select(StringCipher.decrypt(""))) {
                    if (element3 != null) {
                        String resolveUrl2 = resolveUrl(element3.attr(StringCipher.decrypt("")));
                        // The fallback accepts only URLs that contain the decoded marker, and it
                        // reads the quality from the element's visible text rather than from an
                        // attribute.
                        if (!TextUtils.isEmpty(resolveUrl2) && resolveUrl2.toLowerCase().contains(StringCipher.decrypt(""))) {
                            arrayList.add(VideoItemFactory.create(resolveUrl2, str2, str, PageMediaItem.parseResolutionHeight(element3.text()), parseClockToMillis, str4));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).setUserAgent(RemoteSettings.getSetting56(context));
        }
        return arrayList;
    }

    /**
     * Creates one item per element matched by a decoded selector, with duration 0 and quality 480
     * when the element lacks the quality attribute. Title and trailing string come from meta
     * lookups.
     */
    public static List<PageMediaItem> parseHtmlSources(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            String findAttrByValue = findAttrByValue(context, parse, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(findAttrByValue)) {
                str = findAttrByValue;
            }
            String findAttrByValue2 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            Iterator<Element> it = parse.select(StringCipher.decrypt("")).iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element != null) {
                    String attr = element.attr(StringCipher.decrypt(""));
                    int qualityOf = element.hasAttr(StringCipher.decrypt("")) ? PageMediaItem.parseResolutionHeight(element.attr(StringCipher.decrypt(""))) : 480;
                    if (!TextUtils.isEmpty(attr)) {
                        arrayList.add(VideoItemFactory.create(attr, str2, str, qualityOf, 0, findAttrByValue2));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Parses a JSON array body held in str2, not str3, and passes str, not str2, as every item's
     * second argument. It walks a fixed path to one media object and tries four layouts in order;
     * the first that applies returns. optString becomes each item's title and optString2 its
     * trailing string.
     */
    public static List<PageMediaItem> parseJsonResponse(Context context, String str, String str2) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        JSONObject jSONObject;
        String optString;
        String optString2;
        String str4 = "";
        try {
            jSONObject = new JSONArray(str2).getJSONObject(0).getJSONObject(StringCipher.decrypt("")).getJSONArray(StringCipher.decrypt("")).getJSONObject(0).getJSONObject(StringCipher.decrypt(""));
            optString = jSONObject.optString(StringCipher.decrypt(""));
            optString2 = jSONObject.optString(StringCipher.decrypt(""));
            if (jSONObject.optBoolean(StringCipher.decrypt(""))) {
                String string2 = jSONObject.getString(StringCipher.decrypt(""));
                // The base is given a decoded trailing suffix if it lacks one. fetchSourcesFromUrl
                // then joins relative paths to it by plain concatenation.
                if (!string2.endsWith(StringCipher.decrypt(""))) {
                    string2 = string2 + StringCipher.decrypt("");
                }
                JSONObject jSONObject2 = jSONObject.getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt(""));
                String string3 = jSONObject2.getString(StringCipher.decrypt("")).replace(StringCipher.decrypt(""), "");
                int duration = jSONObject2.optInt(StringCipher.decrypt("")) * 1000;
                // The list is replaced by the sources fetched from the manifest URL. The request
                // sends the WebView cookies stored for str.
                arrayList = fetchSourcesFromUrl(str, string3, string2, optString, optString2, duration);
                String replace = jSONObject2.optString(StringCipher.decrypt("")).replace(StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(replace)) {
                    boolean z = false;
                    for (int i = 0; i < arrayList.size(); i++) {
                        // The direct URL is skipped when any fetched item's URL occurs inside it,
                        // which avoids a second entry for the same media. Its quality defaults to
                        // 240.
                        if (replace.contains(arrayList.get(i).getUrl())) {
                            z = true;
                            break;
                        }
                    }
                    if (!z) {
                        arrayList.add(VideoItemFactory.create(replace, str, optString, jSONObject2.optInt(StringCipher.decrypt(""), 240), duration, optString2));
                    }
                }
                return arrayList;
            }
            if (jSONObject.has(StringCipher.decrypt(""))) {
                JSONObject jSONObject3 = jSONObject.getJSONObject(StringCipher.decrypt(""));
                Iterator<String> keys = jSONObject3.keys();
                while (keys.hasNext()) {
                    // Every key of this object yields a file-type-3 item marked with
                    // setAppend(true). The URL is a nested string with a decoded substring
                    // removed.
                    PageMediaItem item = VideoItemFactory.create(jSONObject3.getJSONObject(keys.next()).getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt("")).replace(StringCipher.decrypt(""), ""), str, 3, StringCipher.decrypt(""), optString);
                    item.setAppend(true);
                    arrayList.add(item);
                }
                return arrayList;
            }
            if (jSONObject.has(StringCipher.decrypt("")) && jSONObject.getJSONObject(StringCipher.decrypt("")).has(StringCipher.decrypt(""))) {
                JSONObject jSONObject4 = jSONObject.getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt(""));
                arrayList.add(VideoItemFactory.create(jSONObject4.getString(StringCipher.decrypt("")), str, optString, jSONObject4.optInt(StringCipher.decrypt(""), 240), jSONObject4.optInt(StringCipher.decrypt("")) * 1000, optString2));
                return arrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
        try {
            JSONObject jSONObject5 = jSONObject.getJSONObject(StringCipher.decrypt("")).getJSONArray(StringCipher.decrypt("")).getJSONObject(0);
            if (jSONObject5.has(StringCipher.decrypt("")) && jSONObject5.getJSONObject(StringCipher.decrypt("")).has(StringCipher.decrypt(""))) {
                // When the deeper path exists, it gives a single quality-240 item and the method
                // returns.
                str4 = jSONObject5.getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt("")).replace(StringCipher.decrypt(""), "");
                arrayList.add(VideoItemFactory.create(str4, str, optString, 240, 0, optString2));
                return arrayList;
            }
            // Otherwise optString2 is replaced by a cleaned URL from the first array element. The
            // block after the catch then turns it into a file-type-3 item.
            optString2 = jSONObject5.getJSONObject(StringCipher.decrypt("")).getString(StringCipher.decrypt("")).replace(StringCipher.decrypt(""), "");
        } catch (Exception e) {
            try {
                e.printStackTrace();
                String optString4 = jSONObject.optString(StringCipher.decrypt(""));
                // If the fallback field contains any of three decoded markers, it is used. If it
                // does not, and optString2 also lacks all three, optString2 is cleared to str4,
                // which is normally "" at this point, and no item is made.
                if (optString4.toLowerCase().contains(StringCipher.decrypt(""))
                        || optString4.toLowerCase().contains(StringCipher.decrypt(""))
                        || optString4.toLowerCase().contains(StringCipher.decrypt(""))) {
                    optString2 = optString4;
                } else if (!optString2.toLowerCase().contains(StringCipher.decrypt(""))
                        && !optString2.toLowerCase().contains(StringCipher.decrypt(""))
                        && !optString2.toLowerCase().contains(StringCipher.decrypt(""))) {
                    optString2 = str4;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return arrayList;
            }
        }
        try {
            // The final item is added only for a non-empty URL and is marked with setAppend(true),
            // as in the keyed layout above.
            if (!TextUtils.isEmpty(optString2)) {
                PageMediaItem item2 = VideoItemFactory.create(optString2, str, 3, StringCipher.decrypt(""), optString);
                item2.setAppend(true);
                arrayList.add(item2);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Fetches the manifest URL str2 with 10 s timeouts, sending the WebView cookie for page str
     * under a decoded header name when one exists. The first match of the first pattern becomes a
     * quality-10 item, and each match of the second pattern adds one item per listed quality.
     */
    private static List<PageMediaItem> fetchSourcesFromUrl(String str, String str2, String str3, String str4, String str5, int i) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(10000L, unit);
            builder.readTimeout(10000L, unit);
            builder.retryOnConnectionFailure(true);
            String cookie = CookieManager.getInstance().getCookie(str);
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(str2);
            if (!TextUtils.isEmpty(cookie)) requestBuilder.addHeader(StringCipher.decrypt(""), cookie);
            okhttp3.Response execute = client.newCall(requestBuilder.build()).execute();
            if (execute.isSuccessful()) {
                String string2 = execute.body().string();
                Matcher matcher = Pattern.compile(StringCipher.decrypt(""), 32).matcher(string2);
                if (matcher.find()) {
                    String group = matcher.group(2);
                    String str6 = StringCipher.decrypt("");
                    // String.replace removes every occurrence of the decoded prefix, not only a
                    // leading one. Paths without the prefix are appended to the base str3 as they
                    // are.
                    arrayList.add(VideoItemFactory.create(group.startsWith(str6) ? group.replace(str6, "") : str3 + group, str, str4, 10, i, str5));
                }
                Matcher matcher2 = Pattern.compile(StringCipher.decrypt(""), 32).matcher(string2);
                while (matcher2.find()) {
                    int i2;
                    try {
                        // Group 1 is the numeric quality and group 3 the path. A non-numeric
                        // quality falls back to 240 instead of dropping the entry.
                        i2 = Integer.parseInt(matcher2.group(1));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        i2 = 240;
                    }
                    String group2 = matcher2.group(3);
                    String str7 = StringCipher.decrypt("");
                    arrayList.add(VideoItemFactory.create(group2.startsWith(str7) ? group2.replace(str7, "") : str3 + group2, str, str4, i2, i, str5));
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Reads title, trailing string and duration in seconds from meta lookups. It then creates one
     * item per entry of a JSON array completed with a decoded suffix; entries without a URL are
     * skipped.
     */
    public static List<PageMediaItem> parseJsonArrayLinks(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            Document parse = Jsoup.parse(str3);
            String findAttrByValue = findAttrByValue(context, parse, StringCipher.decrypt(""));
            if (!TextUtils.isEmpty(findAttrByValue)) {
                str = findAttrByValue;
            }
            String findAttrByValue2 = findAttrByValue(context, parse, StringCipher.decrypt(""));
            int parseSecondsToMillis = parseSecondsToMillis(context, findAttrByValue(context, parse, StringCipher.decrypt("")));
            Matcher matcher = Pattern.compile(StringCipher.decrypt("")).matcher(str3);
            if (matcher.find()) {
                JSONArray jSONArray = new JSONArray(matcher.group(1) + StringCipher.decrypt(""));
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    int qualityOf = PageMediaItem.parseResolutionHeight(jSONObject.optString(StringCipher.decrypt("")));
                    String optString = jSONObject.optString(StringCipher.decrypt(""));
                    if (!TextUtils.isEmpty(optString)) {
                        arrayList.add(VideoItemFactory.create(optString, str2, str, qualityOf, parseSecondsToMillis, findAttrByValue2));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Parses the body as a JSON object and clears the existing tasks for str2 straight away, so
     * they are cleared even when a later lookup fails. Entries with a nested object give video
     * items from their inner list; entries without one give a file-type-3 item when their type
     * matches.
     */
    public static List<PageMediaItem> parseNestedJson(Context context, String str, String str2, String str3) {
        List<PageMediaItem> arrayList = new ArrayList<>();
        try {
            JSONObject jSONObject = new JSONObject(str3);
            DownloadTaskManager.getInstance().clearTasks(str2);
            String string2 = jSONObject.getString(StringCipher.decrypt(""));
            if (TextUtils.isEmpty(string2)) {
                string2 = str;
            }
            // The container is read either directly under one key or two levels down under
            // another, depending on which key the root has.
            JSONObject optJSONObject = jSONObject.has(StringCipher.decrypt("")) ? jSONObject.getJSONObject(StringCipher.decrypt("")) : jSONObject.getJSONObject(StringCipher.decrypt("")).getJSONObject(StringCipher.decrypt(""));
            JSONArray jSONArray = optJSONObject.getJSONArray(StringCipher.decrypt(""));
            int i = 0;
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                String string3 = jSONObject2.getString(StringCipher.decrypt(""));
                if (jSONObject2.has(StringCipher.decrypt(""))) {
                    JSONObject jSONObject3 = jSONObject2.getJSONObject(StringCipher.decrypt(""));
                    if (jSONObject3.has(StringCipher.decrypt(""))) {
                        // i is declared outside the loop, so an entry whose nested object lacks
                        // this field reuses the duration of the previous entry.
                        i = jSONObject3.getInt(StringCipher.decrypt(""));
                    }
                    JSONArray jSONArray2 = jSONObject3.getJSONArray(StringCipher.decrypt(""));
                    for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                        String string4 = jSONArray2.getJSONObject(i3).getString(StringCipher.decrypt(""));
                        if (string4.equals(StringCipher.decrypt(""))) {
                            String string5 = jSONArray2.getJSONObject(i3).getString(StringCipher.decrypt(""));
                            // Only inner entries whose type field equals the decoded value become
                            // items. The quality comes from parseQuality on the URL, and the outer
                            // entry's string is the trailing string.
                            arrayList.add(VideoItemFactory.create(string5, str2, string2, parseQuality(string5), i, string3));
                        }
                    }
                } else if (jSONObject2.getString(StringCipher.decrypt("")).equals(StringCipher.decrypt(""))) {
                    // For this file-type-3 item, the outer entry's string is used as the URL
                    // itself.
                    arrayList.add(VideoItemFactory.create(string3, str2, 3, StringCipher.decrypt(""), string2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Delivers its result only through resultCallback, which is skipped when null. The callback
     * receives an empty list when no PageParseCallbacks instance is installed, when no status id
     * can be parsed, when the request fails or when setup throws. Otherwise one tweet is fetched
     * asynchronously and its media become items in the shared list.
     */
    public static void fetchTwitterMedia(Context context, final String str, final String str2, String str3, final ResultCallback resultCallback) {
        final List<PageMediaItem> arrayList = new ArrayList<>();
        if (com.liulishuo.filedownloader.PageParseCallbacks.installed == null) {
            if (resultCallback != null) {
                resultCallback.onResult(arrayList);
            }
            return;
        }
        // The id is parsed from str3 first and from str2 only when that gives 0. A result of 0
        // from both means no request is sent.
        long parseTimestampMillis = parseTimestampMillis(context, str3);
        if (parseTimestampMillis == 0L) {
            parseTimestampMillis = parseTimestampMillis(context, str2);
        }
        if (parseTimestampMillis == 0L) {
            if (resultCallback != null) {
                resultCallback.onResult(arrayList);
            }
            return;
        }
        try {
            com.twitter.sdk.android.core.TwitterConfig.Builder configBuilder = new com.twitter.sdk.android.core.TwitterConfig.Builder(context);
            configBuilder.twitterAuthConfig(new TwitterAuthConfig(com.liulishuo.filedownloader.PageParseCallbacks.installed.getTwitterConsumerKey(), com.liulishuo.filedownloader.PageParseCallbacks.installed.getTwitterConsumerSecret()));
            // Twitter is initialized again on every call, using the consumer key and secret from
            // the installed PageParseCallbacks instance.
            com.twitter.sdk.android.core.Twitter.initialize(configBuilder.build());
            com.twitter.sdk.android.core.TwitterCore.getInstance().getApiClient().getStatusesService().show(parseTimestampMillis, null, null, null)
                    .enqueue(new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet>() {
                @Override
                public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.models.Tweet> result) {
                    // The tasks for str2 are cleared as soon as any success response arrives,
                    // before its content is checked.
                    DownloadTaskManager.getInstance().clearTasks(str2);
                    if (result != null) {
                        try {
                            if (result.data != null) {
                                String text = result.data.text;
                                String title = TextUtils.isEmpty(text) ? str : text;
                                com.twitter.sdk.android.core.models.TweetEntities entities = result.data.entities;
                                // When the tweet itself has no media, the retweeted status's
                                // entities are used instead.
                                if (entities == null || entities.media == null || entities.media.size() == 0) {
                                    entities = result.data.retweetedStatus.entities;
                                }
                                List<MediaEntity> mediaList = entities.media;
                                if (mediaList != null && mediaList.size() != 0) {
                                    for (int i = 0; i < mediaList.size(); i++) {
                                        MediaEntity mediaEntity = mediaList.get(i);
                                        if (mediaEntity != null) {
                                            String mediaUrl = mediaEntity.mediaUrl;
                                            String type = mediaEntity.type;
                                            int index = -1;
                                            // The hash is compared first, and equals then confirms
                                            // the decoded type name. Two names lead to video
                                            // handling (0 and 1), one to handling of the media URL
                                            // itself (2), and any other type is ignored.
                                            int hashCode = type.hashCode();
                                            if (hashCode != 106642994) {
                                                if (hashCode != 112202875) {
                                                    if (hashCode == 1048796968 && type.equals(StringCipher.decrypt(""))) {
                                                        index = 1;
                                                    }
                                                } else if (type.equals(StringCipher.decrypt(""))) {
                                                    index = 0;
                                                }
                                            } else if (type.equals(StringCipher.decrypt(""))) {
                                                index = 2;
                                            }
                                            if (index == 0 || index == 1) {
                                                VideoInfo videoInfo = mediaEntity.videoInfo;
                                                // The duration is already in milliseconds and is
                                                // cast to int. Only variant URLs that contain the
                                                // decoded marker are kept, each with its quality
                                                // taken from parseQuality on the URL.
                                                int duration = (int) videoInfo.durationMillis;
                                                for (VideoInfo.Variant variant : videoInfo.variants) {
                                                    String url = variant.url;
                                                    if (!TextUtils.isEmpty(url) && url.contains(StringCipher.decrypt(""))) {
                                                        arrayList.add(VideoItemFactory.create(url, str2, title, VideoLinkParser.parseQuality(url), duration, mediaUrl));
                                                    }
                                                }
                                            } else if (index == 2 && !TextUtils.isEmpty(mediaUrl)) {
                                                arrayList.add(VideoItemFactory.create(mediaUrl, str2, 3, "", title));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A caught Exception leaves the items gathered so far. The single
                            // callback call below still runs.
                            e.printStackTrace();
                        } catch (Throwable th) {
                            // For other Throwables, the callback gets the partial list before the
                            // throwable is rethrown. Either way the success path calls it exactly
                            // once.
                            if (resultCallback != null) {
                                resultCallback.onResult(arrayList);
                            }
                            throw th;
                        }
                    }
                    if (resultCallback != null) {
                        resultCallback.onResult(arrayList);
                    }
                }

                @Override
                public void failure(TwitterException twitterException) {
                    twitterException.printStackTrace();
                    if (resultCallback != null) {
                        resultCallback.onResult(arrayList);
                    }
                }
            });
        } catch (Exception e) {
            // Setup failures, such as initialization or building the request, are reported through
            // the callback with the still-empty list.
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onResult(arrayList);
            }
        }
    }

    /**
     * Receives the finished list from fetchTwitterMedia. The list passed is never null and is
     * empty on every failure path.
     */
    public interface ResultCallback {
        void onResult(List<PageMediaItem> list);
    }
}
