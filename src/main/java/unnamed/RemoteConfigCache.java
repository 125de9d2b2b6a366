/*
 * Reads settings through RemoteHostingConfig and memoizes many of them in static fields, turning
 * them into typed flags, timeouts, lists and string matchers for callers. Many boolean flags are
 * cached as tri-state ints and many strings are cached in fields that are read again while they
 * stay empty; list checks parse a JSON array on first use and keep the parsed form. Many lookups
 * choose a different key when PlayerSettings reports extended info, and several lists gain extra
 * entries in proxy mode or in regions that RegionDetector reports. clearCache resets most of the
 * memoized state so the next call reads the configuration again; the fields are read and written
 * without locking.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.hosting.RemoteHostingConfig;
import android.supprot.design.widgit.vo.WeightedEntry;
import android.text.TextUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Cached int flags use 0 = not loaded yet, 1 = enabled, -1 = disabled.
public class RemoteConfigCache extends ReadingGuard {
    /**
     * Tri-state cache for isDeviceCheckPassed. That method's region check returns before this
     * field is read or written, so the proxy-region case never stores a value here.
     */
    private static int deviceCheckState;
    /**
     * JSON array text built by isInBlockedList, including any region and default entries. It is
     * rebuilt on each call while it is empty.
     */
    private static String defaultKey;
    /**
     * Rule array text built once by getRulesJson. Null means not built yet; after a build it is
     * never null, so a build that comes out empty is kept until clearCache.
     */
    private static String rulesJson;
    /**
     * Filled by getLanguageJson on a null check only, so an empty configured value is kept and not
     * read again.
     */
    private static String languageJson;
    private static int bootFlag;
    private static int trackingEnabledFlag;
    private static int secondaryFlag;
    private static int fallbackFlag;
    private static int networkFlag;
    private static String cachedSecret;
    private static int optionalFeatureFlag;
    private static int proxyFlag;
    /**
     * Public counters; within this class the only write is the reset in clearCache.
     */
    public static int launchCount;
    public static int sessionCount;
    public static int retryCount;
    public static int failureCount;
    private static int uiFlag;
    private static String cachedCountryCode;
    private static int adsFlag;
    private static String cachedDeviceId;
    /**
     * Maps a regex to the score that getPatternScore returns. It is loaded whenever the map is
     * empty. clearCache does not reset it, so once filled it keeps its entries for the life of the
     * process.
     */
    public static HashMap<String, Integer> domainTypeMap;
    private static int premiumFlag;
    /**
     * Substring list for matchesAllowedHost. When it is null or empty, the next call loads it from
     * the configuration.
     */
    private static ArrayList<String> allowedHosts;
    private static int extraFeatureFlag;
    /**
     * Null means the thumbnail address has not been read. An empty string is a loaded value, so
     * getCachedThumbnail does not read it again.
     */
    private static String cachedThumbnail;
    private static int trackingOnFlag;
    private static String cachedCarrier;
    private static int loggingFlag;
    private static String cachedNetwork;
    private static int resolvedFlag;
    /**
     * Zero means unread; getMaxRetries never leaves it at zero.
     */
    private static int maxRetries;
    private static int blockFlag;
    private static String cachedName;
    private static String cachedAltName;
    private static int checkFlag;
    private static int switchFlag;
    private static String cachedUrl;
    private static String cachedDomain;
    /**
     * Result of splitting the configured keyword text, cached by containsTokenKeyword until
     * clearCache sets it back to null.
     */
    private static String[] keywordArray;
    private static int urlBlockFlag;
    /**
     * Regex list for containsAllowedText. Once non-null it is reused as is, even if parsing left
     * it empty.
     */
    private static ArrayList<String> blockedList;
    private static int hostBlockFlag;
    private static int pathBlockFlag;
    /**
     * Extra list entries. appendDefaultEntries appends all three entries, and isInBlockedList
     * appends the first two in proxy regions.
     */
    public static final String firstExtraEntry = StringCipher.decrypt("");
    public static final String secondExtraEntry = StringCipher.decrypt("");
    public static final String thirdExtraEntry = StringCipher.decrypt("");
    /**
     * Fallback passed by isRemoteFlagOn. defaultValue is the text that most string lookups pass as
     * fallback and compare against, so in those methods an empty lookup becomes a match and yields
     * true.
     */
    public static final String alternateDefault;
    public static final String defaultValue;
    private static String cachedKeyword;
    private static int storedFlag;
    private static String cachedAppName;
    private static String cachedHost;
    private static String cachedIp;
    private static String cachedSalt;
    private static String cachedToken;
    private static String cachedPath;
    private static String cachedRegionName;
    private static String cachedBrand;
    private static String cachedTimezone;
    private static ArrayList<String> allowedSuffixes;
    private static int lowMemoryFlag;
    private static int pauseFlag;
    // Storage thresholds are kept in GB and converted to bytes on read.
    private static long lowStorageBytes;
    private static long mediumStorageBytes;
    private static long highStorageBytes;
    private static int sslFlag;
    private static int hideFlag;
    private static int compressionFlag;
    private static String cachedRegion;

    static {
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        StringCipher.decrypt("");
        alternateDefault = StringCipher.decrypt("");
        defaultValue = StringCipher.decrypt("");
        // The string caches start empty rather than null, so their readers, which test with
        // TextUtils.isEmpty, treat them as unloaded. allowedSuffixes starts as an empty list that
        // matchesSuffix fills in place.
        cachedKeyword = "";
        storedFlag = 0;
        cachedAppName = "";
        cachedHost = "";
        cachedIp = "";
        cachedSalt = "";
        cachedToken = "";
        cachedPath = "";
        cachedRegionName = "";
        cachedBrand = "";
        cachedTimezone = "";
        allowedSuffixes = new ArrayList<>();
        lowMemoryFlag = 0;
        pauseFlag = 0;
        lowStorageBytes = 0L;
        mediumStorageBytes = 0L;
        highStorageBytes = 0L;
        sslFlag = 0;
        hideFlag = 0;
        compressionFlag = 0;
        cachedRegion = "";
    }

    /**
     * Reads the id until a non-empty value is cached. A failed read is printed and sent to
     * ErrorReporter and, like an empty read, falls back to RemoteSettings' default, which is then
     * cached. If the default is empty too, the field stays empty and the next call queries the
     * configuration again.
     */
    public static String getDeviceId2(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedDeviceId))
            cachedDeviceId = RemoteSettings.getDefaultDeviceId(ctx);
        return cachedDeviceId;
    }

    /**
     * Not cached, so each call repeats the lookup. A null context, or an install that
     * BaseLinkHandler does not report as sideloaded, yields true before any lookup. Otherwise the
     * result is true only when the text equals defaultValue, and empty text counts as
     * defaultValue.
     */
    public static boolean isRemoteDisabled(Context ctx) {
        if (ctx == null) return true;
        if (!BaseLinkHandler.isSideloaded(ctx))
            return true;
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    /**
     * Lazily loads the list once and then tests whether the lower-cased input contains any entry
     * as a substring. The first hit returns true.
     */
    public static boolean matchesAllowedHost(Context ctx, String input) {
        boolean result = false;
        try {
            if (allowedHosts == null) {
                allowedHosts = new ArrayList<>();
            }
            if (allowedHosts.isEmpty()) {
                String content = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(content)) {
                    // If this parse throws, control jumps to the catch before the fallback entry
                    // is added. The list then stays empty, the call returns false, and the next
                    // call reads the configuration again.
                    JSONArray jsonArray = new JSONArray(content);
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        allowedHosts.add(jsonArray.optString(i));
                    }
                }
                if (allowedHosts.isEmpty()) {
                    allowedHosts.add(StringCipher.decrypt(""));
                }
            }
            for (String allowed : allowedHosts) {
                // Only the input is lower-cased, so an entry holding upper-case letters cannot
                // match. A null input throws here; the exception is caught and the method returns
                // false.
                if (input.toLowerCase().contains(allowed)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, with RemoteSettings' country code as the
     * fallback.
     */
    public static String getCountryCode(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedCountryCode)) {
                cachedCountryCode = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedCountryCode))
            cachedCountryCode = RemoteSettings.getDefaultCountryCode(ctx);
        return cachedCountryCode;
    }

    /**
     * The lookup's fallback is false, and the answer is cached in sslFlag until clearCache.
     * getStorageTier uses it to keep devices above the medium threshold at tier 10 when the flag
     * is off.
     */
    private static boolean isSslEnabled(Context ctx) {
        if (sslFlag == 0) {
            sslFlag = (RemoteHostingConfig.getInstance().getBoolean(ctx, StringCipher.decrypt(""), false)) ? 1 : -1;
        }
        return (sslFlag == 1);
    }

    /**
     * Not cached. A null context returns true without a lookup, and true is also the lookup's
     * fallback.
     */
    protected static boolean isAutoUpdateEnabled(Context ctx) {
        if (ctx == null) return true;
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * A null context gives 3, and an install that is not reported as sideloaded gives 10000.
     * Otherwise the configured int is returned, with 3 as fallback. The value is neither cached
     * nor range-checked, so zero or negative values pass through.
     */
    public static int getConnectTimeout(Context ctx) {
        if (ctx == null) return 3;
        if (!BaseLinkHandler.isSideloaded(ctx))
            return 10000;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 3);
    }

    /**
     * With extended info, empty text becomes defaultValue and so yields true. Without it, empty
     * text becomes a different constant, and the result depends on whether that constant equals
     * defaultValue. Not cached.
     */
    public static boolean isPrimaryHostDefault(Context ctx) {
        String remoteString;
        if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
            remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        } else {
            remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
            if (TextUtils.isEmpty(remoteString)) remoteString = StringCipher.decrypt("");
        }

        return remoteString.equals(defaultValue);
    }

    /**
     * Caches the text rather than a tri-state flag. Empty text is stored as defaultValue, so after
     * the first call the result never changes until clearCache nulls the field.
     */
    public static boolean isNetworkDefault(Context ctx) {
        if (TextUtils.isEmpty(cachedNetwork)) {
            cachedNetwork = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(cachedNetwork)) cachedNetwork = defaultValue;
        }
        return cachedNetwork.equals(defaultValue);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' carrier
     * name.
     */
    public static String getCarrierName(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedCarrier)) {
                cachedCarrier = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedCarrier))
            cachedCarrier = RemoteSettings.getDefaultCarrierName(ctx);
        return cachedCarrier;
    }

    /**
     * A null context gives false. The proxy-region check runs on every call before the cache, so
     * it overrides a stored true while it holds. Both branches pass defaultValue as fallback and
     * cache whether the text equals it.
     */
    public static boolean isDeviceCheckPassed(Context context, String countryCode) {
        if (context == null) return false;

        if (isProxyMode(context) && (RegionDetector.isChina(context) || RegionDetector.isSingapore(context) || RegionDetector.isJapan(context))) return false;

        if (deviceCheckState == 0) {
            String value;
            if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
                value = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), defaultValue);
            } else {
                value = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), defaultValue);
            }
            if (TextUtils.isEmpty(value)) value = defaultValue;
            deviceCheckState = value.equals(defaultValue) ? 1 : -1;
        }
        return (deviceCheckState == 1);
    }

    /**
     * Reads once with false as fallback and keeps the answer in pauseFlag until clearCache.
     */
    public static boolean isPauseEnabled(Context ctx) {
        if (pauseFlag == 0) {
            pauseFlag = (RemoteHostingConfig.getInstance().getBoolean(ctx, StringCipher.decrypt(""), false)) ? 1 : -1;
        }
        return (pauseFlag == 1);
    }

    /**
     * Uncached, with 120000 for a null context and as the fallback.
     */
    public static int getReadTimeout(Context ctx) {
        if (ctx == null) return 120000;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 120000);
    }

    /**
     * Not cached. With extended info, empty text becomes defaultValue; otherwise the lookup falls
     * back to a fixed constant. In either branch, text that is still empty is replaced by that
     * same constant.
     */
    public static String getRemoteValue(Context ctx) {
        String value;
        if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
            value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(value)) value = defaultValue;
        } else {
            value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
        if (TextUtils.isEmpty(value)) value = StringCipher.decrypt("");

        return value;
    }

    /**
     * Only the configured part is cached. Extended info is checked on every call and makes the
     * result true whatever resolvedFlag holds.
     */
    public static boolean isResolved(Context context) {
        if (resolvedFlag == 0) {
            resolvedFlag = (RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), false)) ? 1 : -1;
        }
        return resolvedFlag == 1 || PlayerSettings.getInstance(context).getHasExtendedInfo();
    }

    /**
     * Scans LocaleManager.localeTags for the default locale. A tag containing the separator string
     * must equal language, separator and country joined; any other tag must equal the bare
     * language. The first matching index wins, so a bare tag at index 2 beats a country tag for
     * the same language at index 5. No match, or a reported exception, gives -1.
     */
    private static int getLanguageIndex(Context context) {
        try {
            Locale current = Locale.getDefault();
            String language = current.getLanguage();
            String country = current.getCountry();
            String[] languageCountries = LocaleManager.localeTags;

            for (int i = 0; i < languageCountries.length; i++) {
                String languageTag = languageCountries[i];
                // The separator string is decrypted again on each test here; the tag decides which
                // form it is compared with.
                if (languageTag.contains(StringCipher.decrypt("")) ? languageTag.equals(language + StringCipher.decrypt("") + country) : languageTag.equals(language)) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return -1;
    }

    /**
     * Caches the raw int and returns true only when it is exactly 1. For example, a configured 2
     * is cached and gives false without another read, while a configured 0 leaves the field
     * unread, so every call queries again.
     */
    public static boolean isStoredFlagEnabled(Context ctx) {
        if (storedFlag == 0) {
            storedFlag = (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 1);
        }
        return (storedFlag == 1);
    }

    /**
     * Uses a null check rather than an empty check, so an empty configured URL is cached and not
     * read again. A null lookup result becomes an empty string.
     */
    public static String getCachedUrl(Context ctx) {
        if (cachedUrl == null && (
            cachedUrl = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "")) == null) {
            cachedUrl = "";
        }
        return cachedUrl;
    }

    /**
     * The key and the fallback depend on extended info: true with it, false without. The state at
     * the first call is cached, so a later change in extended info has no effect until clearCache.
     */
    public static boolean isNetworkFlagEnabled(Context context) {
        if (networkFlag == 0) {
            networkFlag = (PlayerSettings.getInstance(context).getHasExtendedInfo()) ? (RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), true) ? 1 : -1) : ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), false)) ? 1 : -1);
        }
        return (networkFlag == 1);
    }

    /**
     * Uncached, with 120000 for a null context and as the fallback.
     */
    public static int getWriteTimeout(Context ctx) {
        if (ctx == null) return 120000;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 120000);
    }

    /**
     * Reads once with true as fallback and caches the answer in switchFlag.
     */
    public static boolean isSwitchEnabled(Context ctx) {
        if (switchFlag == 0) {
            switchFlag = (RemoteHostingConfig.getInstance().getBoolean(ctx, StringCipher.decrypt(""), true)) ? 1 : -1;
        }
        return (switchFlag == 1);
    }

    // Returns the level of the first configured entry whose key occurs in the text.
    public static int getMatchedLevel(Context ctx, String text) {
        // The array is parsed on every call; no result is cached. Each entry is an object holding
        // a substring key and an int level.
        String json;
        if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
            json = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
        } else {
            json = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray list = new JSONArray(json);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entry = list.getJSONObject(i);
                    String key = entry.optString(StringCipher.decrypt(""), "");
                    // In Java, contains("") is true, so an entry without the key field matches any
                    // text and ends the scan. A null text throws here and is caught, giving 0.
                    if (text.toLowerCase().contains(key)) {
                        return entry.optInt(StringCipher.decrypt(""), 0);
                    }
                }
                return 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * A null context gives false. The proxy-region check sits inside the unread branch and returns
     * without storing a value, so it is tested again on every call until some call caches a state.
     * After that the region is no longer consulted.
     */
    public static boolean isHostBlocked(Context ctx, String host) {
        if (ctx == null) return false;

        if (hostBlockFlag == 0) {
            if (isProxyMode(ctx) && (RegionDetector.isChina(ctx) || RegionDetector.isSingapore(ctx) || RegionDetector.isJapan(ctx))) return false;
            String value;
            if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
                value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            } else {
                value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            }
            if (TextUtils.isEmpty(value)) value = defaultValue;
            hostBlockFlag = value.equals(defaultValue) ? 1 : -1;
        }
        return (hostBlockFlag == 1);
    }

    /**
     * Builds the keyword rule text once per cache lifetime. In proxy regions it appends two
     * RemoteSettings entries, then passes the text through appendDefaultEntries.
     */
    private static String getRulesJson(Context context) {
        try {
            if (rulesJson == null) {
                if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
                    rulesJson = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
                } else {
                    rulesJson = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
                }
                // In proxy mode, when RegionDetector reports one of the three regions, the two
                // RemoteSettings entries are appended. An empty config still yields a two-entry
                // array.
                if (isProxyMode(context) && (RegionDetector.isChina(context) || RegionDetector.isSingapore(context) || RegionDetector.isJapan(
                    context))) {
                    try {
                        if (!TextUtils.isEmpty(rulesJson)) {
                            JSONArray list = new JSONArray(rulesJson);
                            list.put(RemoteSettings.getFirstExtraEntry(context));
                            list.put(RemoteSettings.getSecondExtraEntry(context));
                            rulesJson = list.toString();
                        } else {
                            JSONArray list = new JSONArray();
                            list.put(RemoteSettings.getFirstExtraEntry(context));
                            list.put(RemoteSettings.getSecondExtraEntry(context));
                            rulesJson = list.toString();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // This runs after the region step, so both can apply. For example, a config of 4
                // entries with proxy mode on, a valid version and Japan gives 4 + 2 + 3 = 9
                // entries, with no removal of duplicates.
                rulesJson = appendDefaultEntries(context, rulesJson);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        // Makes sure the cache is non-null after any failure, which also stops later calls from
        // rebuilding it.
        if (rulesJson == null) rulesJson = "";
        return rulesJson;
    }

    /**
     * Reads once with false as fallback and caches the answer in loggingFlag.
     */
    public static boolean isLoggingEnabled(Context context) {
        if (loggingFlag == 0) {
            loggingFlag = (RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), false)) ? 1 : -1;
        }
        return (loggingFlag == 1);
    }

    /**
     * Builds a fresh list on every call; nothing is cached. The list starts from the configured
     * array after appendDefaultEntries, and in proxy regions the two RemoteSettings entries are
     * added as well.
     */
    public static ArrayList<String> getAllowedHosts(Context context) {
        ArrayList<String> result = new ArrayList<>();
        try {
            String content;
            if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
                content = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
            } else {
                content = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
            }
            content = appendDefaultEntries(context, content);
            if (!TextUtils.isEmpty(content)) {
                JSONArray jsonArray = new JSONArray(content);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    // If any element makes this call throw, the catch returns the entries added
                    // before it; any proxy-region entries are then left out.
                    result.add(jsonArray.getString(i));
                }
            }
            if (isProxyMode(context) && (RegionDetector.isChina(context) || RegionDetector.isSingapore(context) || RegionDetector.isJapan(
                context))) {
                // Unlike getRulesJson, these entries are added only when they are not already
                // present.
                if (!result.contains(RemoteSettings.getFirstExtraEntry(context)))
                    result.add(RemoteSettings.getFirstExtraEntry(context));
                if (!result.contains(RemoteSettings.getSecondExtraEntry(context)))
                    result.add(RemoteSettings.getSecondExtraEntry(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Uncached. A null context gives false; otherwise the result is true when the text, with empty
     * replaced by defaultValue, equals defaultValue.
     */
    public static boolean isRemoteOff(Context ctx) {
        if (ctx == null) return false;

        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    /**
     * Uncached, with 120000 for a null context and as the fallback.
     */
    public static int getIdleTimeout(Context ctx) {
        if (ctx == null) return 120000;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 120000);
    }

    /**
     * Uncached, and the same text comparison as isRemoteOff but on its own key. A null context
     * gives false.
     */
    public static boolean isConfigOff(Context ctx) {
        if (ctx == null) return false;
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    // Picks one random entry from each configured group.
    public static List<WeightedEntry> getWeightedEntries(Context ctx) {
        List<WeightedEntry> list = new ArrayList<>();
        // The text is expected to be an array of groups, each group an array of objects with three
        // string fields.
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
        try {
            if (!TextUtils.isEmpty(remoteString)) {
                JSONArray jsonArray = new JSONArray(remoteString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray nested = jsonArray.getJSONArray(i);
                    // A new Random picks one index per group with equal weight. An empty group
                    // makes nextInt(0) throw IllegalArgumentException. The catch sits outside the
                    // loop, so the remaining groups are skipped and the entries collected so far
                    // are returned.
                    JSONObject chosen = nested.getJSONObject((new Random()).nextInt(nested.length()));
                    WeightedEntry item = new WeightedEntry(chosen.optString(StringCipher.decrypt(""), ""), chosen.optString(StringCipher.decrypt(""), ""), chosen.optString(StringCipher.decrypt(""), ""));

                    // Entries whose label is empty are dropped, so the result can hold fewer items
                    // than there are groups.
                    if (!TextUtils.isEmpty(item.getLabel())) list.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * A null context gives false without touching checkFlag. Otherwise the text comparison is
     * cached until clearCache.
     */
    public static boolean isCheckEnabled(Context ctx) {
        if (ctx == null) return false;
        if (checkFlag == 0) {
            String remoteString = (RemoteHostingConfig.getInstance()).getText(
                ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
            checkFlag = remoteString.equals(defaultValue) ? 1 : -1;
        }
        return (checkFlag == 1);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' region
     * name.
     */
    public static String getRegionName(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedRegionName)) {
                cachedRegionName = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedRegionName))
            cachedRegionName = RemoteSettings.getDefaultRegionName(ctx);
        return cachedRegionName;
    }

    /**
     * Uncached, with true as fallback. It reads a different setting from isProxyMode, which is
     * cached and chosen by mode.
     */
    public static boolean isProxyEnabled(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' brand.
     */
    public static String getBrand2(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedBrand)) {
                cachedBrand = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedBrand))
            cachedBrand = RemoteSettings.getDefaultBrand(ctx);
        return cachedBrand;
    }

    /**
     * Uncached text comparison against defaultValue, with empty counted as defaultValue. A null
     * context gives false.
     */
    public static boolean isTrialOff(Context ctx) {
        if (ctx == null) return false;

        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    /**
     * Both a missing read and a configured 0 end at 12, which is also cached. A negative value is
     * kept, so a configured -1 is returned as -1 and never read again until clearCache.
     */
    public static int getMaxRetries(Context ctx) {
        if (maxRetries == 0) {
            maxRetries = (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 12);
        }
        if (maxRetries == 0) maxRetries = 12;
        return maxRetries;
    }

    /**
     * Uncached. Empty text gives true directly, without being replaced by defaultValue first.
     */
    public static boolean isNotSet(Context ctx) {
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        return (TextUtils.isEmpty(remoteString)) || remoteString.equals(defaultValue);
    }

    /**
     * Uncached, with 50 for a null context and as the fallback.
     */
    protected static int getBatchSize(Context ctx) {
        if (ctx == null) return 50;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 50);
    }

    /**
     * A nonzero volume from PlayerSettings returns true before any lookup. Otherwise the key
     * depends on extended info, with true as fallback in both cases.
     */
    public static boolean isRemoteConfigLoaded(Context ctx) {
        if (PlayerSettings.getInstance(ctx).getVolume() != 0) return true;

        if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);

        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * Returns the text without any empty-text substitution, so callers must handle an empty
     * result.
     */
    protected static String getRawValue(Context ctx) {
        if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
            return (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
        }
        return (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
    }

    public static boolean isDebugOff(Context ctx) {
        if (ctx == null) return true;
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    /**
     * Converts gigabytes to bytes with long arithmetic. The fallback 16 gives 16 × 1024³ =
     * 17179869184. Zero or negative values are replaced by 16 before the conversion.
     */
    private static long getHighStorageBytes(Context context) {
        if (highStorageBytes == 0L) {
            highStorageBytes = (RemoteHostingConfig.getInstance()).getInt(context, StringCipher.decrypt(""), 16);
        }
        if (highStorageBytes <= 0L) {
            highStorageBytes = 16L;
        }
        return highStorageBytes * 1024L * 1024L * 1024L;
    }

    /**
     * Both branches pass true as fallback and differ only in key. The first answer is cached in
     * premiumFlag.
     */
    public static boolean isPremiumEnabled(Context context) {
        if (premiumFlag == 0) {
            premiumFlag = (PlayerSettings.getInstance(context).getHasExtendedInfo()) ? ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), true)) ? 1 : -1) : ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), true)) ? 1 : -1);
        }
        return (premiumFlag == 1);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' IP.
     */
    public static String getCachedIp(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedIp)) {
                cachedIp = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedIp)) cachedIp = RemoteSettings.getDefaultIp(ctx);
        return cachedIp;
    }

    /**
     * Uncached, with true as fallback.
     */
    public static boolean isAnalyticsEnabled(Context context) {
        return (RemoteHostingConfig.getInstance()).getBoolean(context, StringCipher.decrypt(""), true);
    }

    /**
     * The fallback constant goes into the lookup itself; there is no RemoteSettings default. While
     * the result is empty, each call reads again.
     */
    public static String getCachedDomain(Context ctx) {
        if (TextUtils.isEmpty(cachedDomain))
            cachedDomain = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
        return cachedDomain;
    }

    /**
     * Uncached. Empty text becomes a fixed constant, and the result is whether the text equals
     * defaultValue.
     */
    public static boolean isInstallCheckOn(Context context) {
        String value = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(value)) value = StringCipher.decrypt("");
        return value.equals(defaultValue);
    }

    // Loads the thumbnail address once and preloads the image into the disk cache.
    public static String getCachedThumbnail(Context ctx) {
        // The address is read only while the field is null, so an empty address is also read only
        // once.
        if (cachedThumbnail == null) {
            if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
                cachedThumbnail = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            } else {
                cachedThumbnail = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
            // The image is preloaded only on the read that loads a non-empty address.
            // DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache for
            // later loads.
            if (!TextUtils.isEmpty(cachedThumbnail)) {
                DrawableTypeRequest<String> data = Glide.with(ctx).load(cachedThumbnail);
                data.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                data.preload();
            }
        }
        return cachedThumbnail;
    }

    /**
     * Both branches pass true as fallback and differ only in key. The first answer is cached in
     * blockFlag.
     */
    public static boolean isBlockEnabled(Context context) {
        if (blockFlag == 0) {
            blockFlag = (PlayerSettings.getInstance(context).getHasExtendedInfo()) ? ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), true)) ? 1 : -1) : ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), true)) ? 1 : -1);
        }
        return blockFlag == 1;
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' token.
     */
    public static String getCachedToken(Context context) {
        try {
            if (TextUtils.isEmpty(cachedToken)) {
                cachedToken = (RemoteHostingConfig.getInstance()).getString(context, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }

        if (TextUtils.isEmpty(cachedToken)) cachedToken = RemoteSettings.getDefaultToken(context);
        return cachedToken;
    }

    public static boolean isSecondaryEnabled(Context ctx) {
        // An active fallback returns false before secondaryFlag is read. The flag may stay unread,
        // so a later call after the fallback turns off will still read the configuration.
        if (isFallbackActive(ctx)) return false;
        if (secondaryFlag == 0) {
            secondaryFlag = (RemoteHostingConfig.getInstance().getBoolean(ctx, StringCipher.decrypt(""), true)) ? 1 : -1;
        }
        return secondaryFlag == 1;
    }

    /**
     * The fallback 2 gives 2 × 1024³ = 2147483648 bytes. Non-positive values become 2 before the
     * conversion.
     */
    private static long getLowStorageBytes(Context context) {
        if (lowStorageBytes == 0L) {
            lowStorageBytes = (RemoteHostingConfig.getInstance()).getInt(context, StringCipher.decrypt(""), 2);
        }
        if (lowStorageBytes <= 0L) {
            lowStorageBytes = 2L;
        }
        return lowStorageBytes * 1024L * 1024L * 1024L;
    }

    /**
     * Uncached. Empty text gives true directly, as in isNotSet.
     */
    public static boolean isFirstRunDone(Context ctx) {
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        return (TextUtils.isEmpty(remoteString)) || remoteString.equals(defaultValue);
    }

    private static String getLanguageJson(Context ctx) {
        // Cached on a null check only; getParsedLanguages reads the array through this method.
        if (languageJson == null) languageJson = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
        return languageJson;
    }

    /**
     * Uncached. Empty text or text equal to defaultValue gives true.
     */
    public static boolean isUpdateAvailable(Context ctx) {
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        return (TextUtils.isEmpty(remoteString)) || remoteString.equals(defaultValue);
    }

    /**
     * Builds a fresh list on every call from the cached text. A text that fails to parse yields an
     * empty list, and the error is only printed.
     */
    public static ArrayList<String> getParsedLanguages(Context ctx) {
        ArrayList<String> result = new ArrayList<>();
        try {
            String content = getLanguageJson(ctx);
            if (!TextUtils.isEmpty(content)) {
                JSONArray jsonArray = new JSONArray(content);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    result.add(jsonArray.optString(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Uncached. A null context and the proxy-region case both give false; otherwise empty text
     * counts as defaultValue and is compared with it.
     */
    public static boolean isRegionMatch(Context ctx) {
        if (ctx == null) return false;
        if (isProxyMode(ctx) && (RegionDetector.isChina(ctx) || RegionDetector.isSingapore(ctx) || RegionDetector.isJapan(ctx)))
            return false;

        String remoteString;
        if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
            remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        } else {
            remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        }
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    /**
     * Returning fields to null, zero or empty makes the next getter read the configuration again.
     * compressionFlag and domainTypeMap are not touched here, so they keep their values.
     */
    public static void clearCache() {
        cachedThumbnail = null;
        cachedKeyword = "";
        loggingFlag = 0;
        storedFlag = 0;
        maxRetries = 0;
        cachedName = null;
        cachedAltName = null;
        cachedAppName = "";
        switchFlag = 0;
        cachedIp = "";
        cachedHost = "";
        urlBlockFlag = 0;
        cachedSalt = "";
        hostBlockFlag = 0;
        cachedToken = "";
        pathBlockFlag = 0;
        cachedPath = "";
        deviceCheckState = 0;
        cachedRegionName = "";
        cachedBrand = "";
        defaultKey = null;
        rulesJson = null;
        languageJson = null;
        cachedTimezone = "";
        // The suffix list is emptied in place rather than replaced, so any holder of the same list
        // object also sees it empty.
        ArrayList<String> suffixes = allowedSuffixes;
        if (suffixes != null) {
            suffixes.clear();
        }
        bootFlag = 0;
        trackingEnabledFlag = 0;
        secondaryFlag = 0;
        fallbackFlag = 0;
        networkFlag = 0;
        cachedSecret = "";
        optionalFeatureFlag = 0;
        proxyFlag = 0;
        launchCount = 0;
        sessionCount = 0;
        retryCount = 0;
        failureCount = 0;
        uiFlag = 0;
        cachedCountryCode = null;
        adsFlag = 0;
        cachedDeviceId = null;
        premiumFlag = 0;
        lowMemoryFlag = 0;
        pauseFlag = 0;
        lowStorageBytes = 0L;
        mediumStorageBytes = 0L;
        highStorageBytes = 0L;
        hideFlag = 0;
        allowedHosts = null;
        extraFeatureFlag = 0;
        cachedCarrier = null;
        cachedNetwork = null;
        sslFlag = 0;
        trackingOnFlag = 0;
        blockFlag = 0;
        checkFlag = 0;
        cachedRegion = "";
        cachedUrl = null;
        cachedDomain = null;
        keywordArray = null;
        blockedList = null;
    }

    /**
     * The fallback 8 gives 8 × 1024³ = 8589934592 bytes. Non-positive values become 8 before the
     * conversion.
     */
    private static long getMediumStorageBytes(Context context) {
        if (mediumStorageBytes == 0L) {
            mediumStorageBytes = (RemoteHostingConfig.getInstance()).getInt(context, StringCipher.decrypt(""), 8);
        }
        if (mediumStorageBytes <= 0L) {
            mediumStorageBytes = 8L;
        }
        return mediumStorageBytes * 1024L * 1024L * 1024L;
    }

    /**
     * Caches whether the text, with empty counted as defaultValue, equals defaultValue.
     */
    public static boolean isTrackingEnabled(Context ctx) {
        if (trackingEnabledFlag == 0) {
            String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(value)) value = defaultValue;
            trackingEnabledFlag = value.equals(defaultValue) ? 1 : -1;
        }
        return trackingEnabledFlag == 1;
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' region.
     */
    public static String getCachedRegion(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedRegion)) {
                cachedRegion = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedRegion))
            cachedRegion = RemoteSettings.getDefaultRegion(ctx);
        return cachedRegion;
    }

    /**
     * A null context gives false without caching. Otherwise the text comparison is cached in
     * urlBlockFlag until clearCache.
     */
    public static boolean isUrlBlocked(Context ctx, String url) {
        if (ctx == null) return false;

        if (urlBlockFlag == 0) {
            String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(value)) value = defaultValue;
            urlBlockFlag = value.equals(defaultValue) ? 1 : -1;
        }
        return (urlBlockFlag == 1);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' host.
     */
    public static String getCachedHost(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedHost)) {
                cachedHost = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedHost))
            cachedHost = RemoteSettings.getDefaultHost(ctx);
        return cachedHost;
    }

    /**
     * A null context gives false without caching. Otherwise the comparison is cached in
     * pathBlockFlag.
     */
    public static boolean isPathBlocked(Context ctx, String url) {
        if (ctx == null) return false;

        if (pathBlockFlag == 0) {
            String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
            if (TextUtils.isEmpty(value)) value = defaultValue;
            pathBlockFlag = value.equals(defaultValue) ? 1 : -1;
        }
        return (pathBlockFlag == 1);
    }

    /**
     * Uncached. Non-positive configured values are replaced, so 0 or -5 both give 15000, as does a
     * null context.
     */
    public static int getTimeoutMillis(Context ctx) {
        if (ctx == null) return 15000;
        int timeout = (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 15000);
        return (timeout > 0) ? timeout : 15000;
    }

    /**
     * Uncached text comparison against defaultValue, with empty counted as defaultValue.
     */
    public static boolean isAdsDisabled(Context ctx) {
        String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(value)) value = defaultValue;
        return value.equals(defaultValue);
    }

    /** The count is set in the config, not the default getThreadCount falls back to. */
    public static boolean hasThreadCount(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 0) > 0;
    }

    /**
     * Uncached. Non-positive values fall back to 4, so a configured 0 gives 4 while hasThreadCount
     * reports false.
     */
    public static int getThreadCount(Context ctx) {
        int val = (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 4);
        return (val > 0) ? val : 4;
    }

    /**
     * The key depends on extended info, with false as fallback in both branches. Not cached.
     */
    public static boolean isGdprRequired(Context context) {
        if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
            return (RemoteHostingConfig.getInstance()).getBoolean(context, StringCipher.decrypt(""), false);
        }
        return (RemoteHostingConfig.getInstance()).getBoolean(context, StringCipher.decrypt(""), false);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' secret.
     */
    public static String getCachedSecret(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedSecret)) {
                cachedSecret = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedSecret))
            cachedSecret = RemoteSettings.getDefaultSecret(ctx);
        return cachedSecret;
    }

    /**
     * Uncached text comparison against defaultValue, with empty counted as defaultValue.
     */
    public static boolean isAdBlockEnabled(Context ctx) {
        String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(value)) value = defaultValue;
        return value.equals(defaultValue);
    }

    /**
     * Uncached, with 3 for a null context and as the fallback.
     */
    public static int getMaxConcurrent(Context ctx) {
        if (ctx == null) return 3;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 3);
    }

    /**
     * True when the lower-cased key contains any non-empty array item, also lower-cased, as a
     * substring. Empty inputs give false, and a parse error is reported and gives false.
     */
    private static boolean matchesJsonList(Context ctx, String key, String json) {
        if (ctx == null) return false;

        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) return false;

            JSONArray list = new JSONArray(json);
            int count = list.length();
            for (int i = 0; i < count; i++) {
                String input = list.getString(i);
                if (!TextUtils.isEmpty(input) && key.toLowerCase().contains(input.toLowerCase()))
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        return false;
    }

    /**
     * Reads a JSON object of string arrays and picks the element for the current language. A
     * missing key, a parse error, an out-of-range index or an empty element all end in the
     * fallback resource string.
     */
    public static String getJsonStringOrDefault(Context context, int fallbackResId, String key) {
        String result = "";

        try {
            String json;
            if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
                json = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
            } else {
                json = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
            }
            if (!TextUtils.isEmpty(json)) {
                JSONObject container = new JSONObject(json);
                JSONArray list = container.getJSONArray(key);

                // A stored track index takes precedence; only a negative one falls back to the
                // locale match. For example, with a 3-element array and index 5, the fallback
                // resource is returned.
                int index = PlayerSettings.getInstance(context).getTrackIndex();
                if (index < 0) {
                    index = getLanguageIndex(context);
                }
                if (index >= 0 && index < list.length()) {
                    result = list.optString(index, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }

        return TextUtils.isEmpty(result) ? context.getString(fallbackResId) : result;
    }

    public static boolean isProxyMode(Context context) {
        if (proxyFlag == 0) {
            // The key and the fallback depend on extended info: false with it, true without. The
            // first answer is cached. Several other methods gate their region handling on this
            // flag.
            proxyFlag = (PlayerSettings.getInstance(context).getHasExtendedInfo()) ? ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), false)) ? 1 : -1) : ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), true)) ? 1 : -1);
        }
        return (proxyFlag == 1);
    }

    /**
     * Uncached, with 5000 for a null context and as the fallback.
     */
    public static int getTimeoutShort(Context ctx) {
        if (ctx == null) return 5000;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 5000);
    }

    /**
     * Uncached, with true as fallback.
     */
    public static boolean isCrashReportOn(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * Uncached, with 300000 for a null context and as the fallback.
     */
    public static int getTimeoutLong(Context ctx) {
        if (ctx == null) return 300000;
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 300000);
    }

    /**
     * Uncached, with true as fallback.
     */
    public static boolean isPerfLogOn(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * Maps the value from CommonUtils.getTotalMemory to a tier by comparing it with the three byte
     * thresholds. A value of 0 gives 10, at or below the low threshold gives 6, and at or below
     * the medium threshold gives 10. Above medium with the SSL flag off also gives 10. Otherwise
     * the result is 15 at or below the high threshold and 20 above it; with default thresholds, 10
     * × 1024³ gives 15.
     */
    public static int getStorageTier(Context context) {
        try {
            long totalMemoryMB = CommonUtils.getTotalMemory(context);
            if (totalMemoryMB == 0L) return 10;
            if (totalMemoryMB <= getLowStorageBytes(context)) return 6;
            if (totalMemoryMB <= getMediumStorageBytes(context) || !isSslEnabled(context)) return 10;
            return (totalMemoryMB <= getHighStorageBytes(context)) ? 15 : 20;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 10;
    }

    /**
     * The promoted-app cards of the hosting config (CardFactory.loadRecentCards): a JSON array of
     * groups, each an array of app entries; "" when the config has none.
     */
    public static String getCardsJson(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getText(ctx, "cards", "");
    }

    /**
     * Uncached, with false as fallback.
     */
    public static boolean isSafeMode(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), false);
    }

    public static int getPatternScore(Context ctx, String url) {
        if (ctx == null || TextUtils.isEmpty(url)) return 0;

        // Loads the table only while it is empty. The built-in pattern is always inserted with
        // score 2, which overrides a configured score for the same key and keeps the map non-empty
        // even after a parse failure.
        if (domainTypeMap == null) {
            domainTypeMap = new HashMap<>();
        }
        if (domainTypeMap.size() == 0) {
            String raw = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            try {
                JSONObject obj = new JSONObject(raw);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    domainTypeMap.put(k, obj.optInt(k, 0));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            domainTypeMap.put(RemoteSettings.getBuiltInPattern(ctx), 2);
        }
        // Patterns must match the whole url, because String.matches is a full regex match. HashMap
        // order is unspecified, so when several patterns match, which score wins is not defined. A
        // malformed pattern throws out of this method, since the loop is outside any try.
        for (String pattern : domainTypeMap.keySet()) {
            if (url.matches(pattern)) return domainTypeMap.get(pattern);
        }
        return 0;
    }

    /**
     * Uncached, with true as fallback.
     */
    public static boolean isReviewMode(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' salt.
     */
    public static String getCachedSalt(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedSalt)) {
                cachedSalt = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedSalt))
            cachedSalt = RemoteSettings.getDefaultSalt(ctx);
        return cachedSalt;
    }

    public static boolean isLowMemoryMode(Context ctx) {
        if (lowMemoryFlag == 0) {
            // Japan is decided first and cached as -1 without reading the config. Otherwise the
            // lookup uses true as fallback.
            lowMemoryFlag = (RegionDetector.isJapan(ctx)) ? -1 : ((RemoteHostingConfig.getInstance().getBoolean(ctx, StringCipher.decrypt(""), true)) ? 1 : -1);
        }
        return (lowMemoryFlag == 1);
    }

    /**
     * Same read-until-non-empty pattern as getDeviceId2, falling back to RemoteSettings' path.
     */
    public static String getCachedPath(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedPath)) {
                cachedPath = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        if (TextUtils.isEmpty(cachedPath))
            cachedPath = RemoteSettings.getDefaultPath(ctx);
        return cachedPath;
    }

    /**
     * Reads once with false as fallback and caches the answer in extraFeatureFlag.
     */
    public static boolean isExtraFeatureEnabled(Context ctx) {
        if (extraFeatureFlag == 0) {
            extraFeatureFlag = (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), false) ? 1 : -1;
        }
        return (extraFeatureFlag == 1);
    }

    /**
     * An empty configured name triggers loadRemoteJson, which sets both cachedName and
     * cachedAltName from the asset JSON. A configured alternate name read earlier can therefore be
     * replaced here.
     */
    public static String getCachedName(Context ctx) {
        if (TextUtils.isEmpty(cachedName)) {
            cachedName = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            if (TextUtils.isEmpty(cachedName)) loadRemoteJson(ctx);
        }
        return cachedName;
    }

    /**
     * Uncached text comparison against defaultValue, with empty counted as defaultValue.
     */
    public static boolean isPreviewOn(Context ctx) {
        String remoteString = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), defaultValue);
        if (TextUtils.isEmpty(remoteString)) remoteString = defaultValue;
        return remoteString.equals(defaultValue);
    }

    /**
     * Same as getCachedName with the pair reversed: the asset fallback also overwrites cachedName.
     */
    public static String getCachedAltName(Context ctx) {
        if (TextUtils.isEmpty(cachedAltName)) {
            cachedAltName = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            if (TextUtils.isEmpty(cachedAltName)) loadRemoteJson(ctx);
        }
        return cachedAltName;
    }

    /**
     * A null context gives true without caching. Otherwise the answer is read once with true as
     * fallback.
     */
    public static boolean isBootEnabled(Context ctx) {
        if (ctx == null) return true;
        if (bootFlag == 0) {
            bootFlag = (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true) ? 1 : -1;
        }
        return (bootFlag == 1);
    }

    private static String getCachedKeywords(Context ctx) {
        // The fallback constant goes into the lookup; while the result is empty, each call reads
        // again. containsKeyword parses this text as a JSON array.
        if (TextUtils.isEmpty(cachedKeyword))
            cachedKeyword = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
        return cachedKeyword;
    }

    /**
     * Uncached, with false as fallback.
     */
    public static boolean isLegacyMode(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), false);
    }

    /**
     * Despite the field name, matchesUrlRule parses this text as a JSON array of URL substrings.
     * It is read again while empty.
     */
    private static String getCachedTimezone(Context ctx) {
        if (TextUtils.isEmpty(cachedTimezone)) {
            cachedTimezone = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
        }
        return cachedTimezone;
    }

    public static boolean isFallbackActive(Context context) {
        if (fallbackFlag == 0) {
            // Both branches pass false as fallback and differ only in key. The first answer is
            // cached and makes isSecondaryEnabled return false.
            fallbackFlag = (PlayerSettings.getInstance(context).getHasExtendedInfo()) ? ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), false)) ? 1 : -1) : ((RemoteHostingConfig.getInstance().getBoolean(context, StringCipher.decrypt(""), false)) ? 1 : -1);
        }
        return (fallbackFlag == 1);
    }

    /**
     * Fills both name fields from the JSON that AssetJsonLoader provides. A parse error is printed
     * and leaves both fields as they were.
     */
    private static void loadRemoteJson(Context ctx) {
        try {
            String json = AssetJsonLoader.loadTertiaryJson(ctx);
            JSONObject object = new JSONObject(json);
            cachedName = object.optString(StringCipher.decrypt(""), "");
            cachedAltName = object.optString(StringCipher.decrypt(""), "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads once with true as fallback and caches the answer in hideFlag.
     */
    public static boolean isHideEnabled(Context ctx) {
        if (hideFlag == 0) {
            hideFlag = (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true) ? 1 : -1;
        }
        return (hideFlag == 1);
    }

    /**
     * True when the lower-cased text contains any non-empty array item. The items are not
     * lower-cased, so an item with upper-case letters cannot match.
     */
    public static boolean containsAppKeyword(Context context, String text) {
        String raw = getCachedAppName(context);
        if (context == null) return false;

        try {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(raw)) return false;

            JSONArray list = new JSONArray(raw);
            int count = list.length();
            for (int i = 0; i < count; i++) {
                String pattern = list.getString(i);
                if (!TextUtils.isEmpty(pattern) && text.toLowerCase().contains(pattern)) return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return false;
    }

    /**
     * Uncached. A null context gives true, and true is also the lookup's fallback.
     */
    public static boolean isConsentGiven(Context ctx) {
        if (ctx == null) return true;
        return (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true);
    }

    /**
     * Uncached and without a null-context guard; 1209600000 is returned when the lookup falls
     * back.
     */
    public static int getCacheExpiry(Context ctx) {
        return (RemoteHostingConfig.getInstance()).getInt(ctx, StringCipher.decrypt(""), 1209600000);
    }

    /**
     * Reads once with true as fallback and caches the answer in optionalFeatureFlag.
     */
    public static boolean isOptionalFeatureEnabled(Context ctx) {
        if (optionalFeatureFlag == 0) {
            optionalFeatureFlag = (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true) ? 1 : -1;
        }
        return (optionalFeatureFlag == 1);
    }

    /**
     * A null context gives true. Otherwise empty text becomes a fixed constant and is compared
     * with defaultValue; not cached.
     */
    public static boolean isSelectedDefault(Context ctx) {
        if (ctx == null) return true;
        String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(value)) value = StringCipher.decrypt("");
        return value.equals(defaultValue);
    }

    /**
     * Reads once with true as fallback and caches the answer in trackingOnFlag.
     */
    public static boolean isTrackingOn(Context ctx) {
        if (trackingOnFlag == 0) {
            trackingOnFlag = (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true) ? 1 : -1;
        }
        return (trackingOnFlag == 1);
    }

    /**
     * Builds the regex list once. An empty config yields a single built-in entry, while a parse
     * error leaves an empty but non-null list that is not reloaded, so every later call returns
     * false until clearCache.
     */
    public static boolean containsAllowedText(Context ctx, String url) {
        if (ctx == null) return false;
        if (TextUtils.isEmpty(url)) return false;
        if (blockedList == null) {
            String raw = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
            blockedList = new ArrayList<>();
            if (TextUtils.isEmpty(raw)) {
                blockedList.add(StringCipher.decrypt(""));
            } else {
                try {
                    JSONArray list = new JSONArray(raw);
                    int count = list.length();
                    for (int i = 0; i < count; i++) {
                        blockedList.add(list.getString(i));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (blockedList != null) {
            for (String allowed : blockedList) {
                // Each entry must match the whole url, since String.matches anchors at both ends;
                // the first match returns true.
                if (url.matches(allowed)) return true;
            }
        }
        return false;
    }

    /**
     * Same comparison as isSelectedDefault on another key, without the null-context guard.
     */
    protected static boolean isAltSelectedDefault(Context ctx) {
        String value = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), StringCipher.decrypt(""));
        if (TextUtils.isEmpty(value)) value = StringCipher.decrypt("");
        return value.equals(defaultValue);
    }

    /**
     * Reads once with true as fallback. clearCache does not reset this flag, so the first answer
     * lasts for the process.
     */
    public static boolean isCompressionOn(Context ctx) {
        if (compressionFlag == 0) {
            compressionFlag = (RemoteHostingConfig.getInstance()).getBoolean(ctx, StringCipher.decrypt(""), true) ? 1 : -1;
        }
        return (compressionFlag == 1);
    }

    /**
     * Unlike the substring checks, an item must equal the input exactly. A null or empty input
     * gives false before any lookup.
     */
    public static boolean isInBlockedList(Context ctx, String input) {
        if (TextUtils.isEmpty(input)) return false;

        if (TextUtils.isEmpty(defaultKey)) {
            if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
                defaultKey = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
            } else {
                defaultKey = (RemoteHostingConfig.getInstance()).getText(ctx, StringCipher.decrypt(""), "");
            }

            // In proxy regions the field constants are appended here, whereas getRulesJson uses
            // the RemoteSettings entries.
            if (isProxyMode(ctx) && (RegionDetector.isChina(ctx) || RegionDetector.isSingapore(ctx) || RegionDetector.isJapan(ctx))) {
                try {
                    if (!TextUtils.isEmpty(defaultKey)) {
                        JSONArray list = new JSONArray(defaultKey);
                        list.put(firstExtraEntry);
                        list.put(secondExtraEntry);

                        defaultKey = list.toString();
                    } else {
                        JSONArray list = new JSONArray();
                        list.put(firstExtraEntry);
                        list.put(secondExtraEntry);

                        defaultKey = list.toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The cached text is kept only when it ends up non-empty; an empty result is rebuilt
            // on the next call.
            defaultKey = appendDefaultEntries(ctx, defaultKey);
        }

        if (!TextUtils.isEmpty(defaultKey)) {
            try {
                JSONArray list = new JSONArray(defaultKey);
                int count = list.length();
                for (int i = 0; i < count; i++) {
                    String item = list.optString(i, "");
                    if (!TextUtils.isEmpty(item) && item.equals(input)) return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorReporter.getInstance().report(ctx, ex);
            }
        }
        return false;
    }

    /**
     * Appends the three extra entries only when PlayerSettings reports a valid version and the
     * region is Japan. If the text fails to parse, the exception skips the reassignment and the
     * original text is returned unchanged.
     */
    private static String appendDefaultEntries(Context ctx, String baseJson) {
        try {
            if (PlayerSettings.getInstance(ctx).hasValidVersion() && RegionDetector.isJapan(ctx)) {
                if (!TextUtils.isEmpty(baseJson)) {
                    JSONArray list = new JSONArray(baseJson);
                    list.put(firstExtraEntry);
                    list.put(secondExtraEntry);
                    list.put(thirdExtraEntry);
                    baseJson = list.toString();
                } else {
                    JSONArray list = new JSONArray();
                    list.put(firstExtraEntry);
                    list.put(secondExtraEntry);
                    list.put(thirdExtraEntry);
                    baseJson = list.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return baseJson;
    }

    /**
     * Lower-cases both sides and tests for substrings against the rule array that getRulesJson
     * caches.
     */
    protected static boolean matchesKeyword(Context ctx, String text) {
        return matchesJsonList(ctx, text, getRulesJson(ctx));
    }

    public static boolean isAdsEnabled(Context ctx) {
        // Caches whether the text equals defaultValue. Putting defaultValue first in the
        // comparison avoids a null dereference on the lookup result.
        if (adsFlag == 0) {
            String value = "";
            if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
                value = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), defaultValue);
            } else {
                value = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), defaultValue);
            }
            if (TextUtils.isEmpty(value)) value = defaultValue;
            adsFlag = defaultValue.equals(value) ? 1 : -1;
        }
        return (adsFlag == 1);
    }

    /**
     * Same matching as containsAppKeyword, but over the list from getCachedKeywords: the text is
     * lower-cased and the items are used as stored.
     */
    public static boolean containsKeyword(Context context, String text) {
        String raw = getCachedKeywords(context);
        if (context == null) return false;

        try {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(raw)) return false;

            JSONArray list = new JSONArray(raw);
            int count = list.length();
            for (int i = 0; i < count; i++) {
                String pattern = list.getString(i);
                if (!TextUtils.isEmpty(pattern) && text.toLowerCase().contains(pattern)) return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return false;
    }

    /**
     * Loads the list while it is empty. The two built-in entries are added only when the config
     * supplied nothing, not when parsing threw, because a parse error jumps to the catch first and
     * the next call then tries again.
     */
    public static boolean matchesSuffix(Context ctx, String value) {
        if (ctx == null) return false;
        try {
            if (TextUtils.isEmpty(value)) return false;

            if (allowedSuffixes == null) {
                allowedSuffixes = new ArrayList<>();
            }
            if (allowedSuffixes.size() == 0) {
                String raw = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), "");
                if (!TextUtils.isEmpty(raw)) {
                    JSONArray list = new JSONArray(raw);
                    int count = list.length();
                    for (int i = 0; i < count; i++) {
                        allowedSuffixes.add(list.getString(i));
                    }
                }
            }
            if (allowedSuffixes.size() == 0) {
                allowedSuffixes.add(StringCipher.decrypt(""));
                allowedSuffixes.add(StringCipher.decrypt(""));
            }
            // Both sides are lower-cased, so this is a case-insensitive substring test rather than
            // a true suffix check.
            for (String suffix : allowedSuffixes) {
                if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(value) && value.toLowerCase()
                        .contains(suffix.toLowerCase())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(ctx, ex);
        }
        return false;
    }

    /**
     * Same shape as isAdsEnabled on other keys, cached in uiFlag.
     */
    public static boolean isUiEnabled(Context ctx) {
        if (uiFlag == 0) {
            String value = "";
            if (PlayerSettings.getInstance(ctx).getHasExtendedInfo()) {
                value = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), defaultValue);
            } else {
                value = (RemoteHostingConfig.getInstance()).getString(ctx, StringCipher.decrypt(""), defaultValue);
            }
            if (TextUtils.isEmpty(value)) value = defaultValue;
            uiFlag = defaultValue.equals(value) ? 1 : -1;
        }
        return (uiFlag == 1);
    }

    /**
     * Checks the cached rule array first and then three fixed markers, stopping at the first hit.
     * The array test lower-cases only the url, while the markers are matched case-sensitively. An
     * empty rule text fails to parse and moves straight on to the markers.
     */
    public static boolean matchesUrlRule(Context ctx, String url) {
        String raw = getCachedTimezone(ctx);
        if (ctx == null) return false;
        if (TextUtils.isEmpty(url)) return false;
        boolean result = false;
        try {
            JSONArray urls = new JSONArray(raw);
            int count = urls.length();
            for (int i = 0; i < count; i++) {
                String rule = urls.getString(i);
                if (!TextUtils.isEmpty(rule) && url.toLowerCase().contains(rule)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!result) {
            String setting = RemoteSettings.getFirstUrlMarker(ctx);
            if (url.contains(setting)) result = true;
        }
        if (!result) {
            String setting = RemoteSettings.getSecondUrlMarker(ctx);
            if (url.contains(setting)) result = true;
        }
        if (!result) {
            String fallback = StringCipher.decrypt("");
            return url.contains(fallback);
        }
        return result;
    }

    private static String getCachedAppName(Context context) {
        // The fallback constant goes into the lookup; while the result is empty, each call reads
        // again.
        if (TextUtils.isEmpty(cachedAppName))
            cachedAppName = (RemoteHostingConfig.getInstance()).getString(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
        return cachedAppName;
    }

    /**
     * Uncached. Empty text is replaced by alternateDefault, but the result compares with
     * defaultValue, so absence yields true only if those two constants are equal.
     */
    public static boolean isRemoteFlagOn(Context context) {
        if (context == null) return false;
        String value = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""),
                alternateDefault);
        if (TextUtils.isEmpty(value)) value = alternateDefault;
        return value.equals(defaultValue);
    }

    public static boolean containsTokenKeyword(Context context, String meaning) {
        try {
            // Reads the first key and then, in extended-info mode, replaces it with the second
            // key's text. Empty text becomes a fixed constant that is split by the separator, and
            // the pieces are cached until clearCache.
            if (keywordArray == null) {
                String raw = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
                if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
                    raw = (RemoteHostingConfig.getInstance()).getText(context, StringCipher.decrypt(""), "");
                }
                if (TextUtils.isEmpty(raw)) raw = StringCipher.decrypt("");
                keywordArray = raw.split(StringCipher.decrypt(""));
            }
            for (String key : keywordArray) {
                // Case-sensitive substring test over the non-empty pieces. A null argument throws
                // here and is caught, giving false.
                if (!TextUtils.isEmpty(key) && meaning.contains(key)) return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
