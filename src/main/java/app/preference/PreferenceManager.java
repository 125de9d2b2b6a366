package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * The browser's settings, kept in the "settings" SharedPreferences. One instance is shared through
 * the app component.
 */
public class PreferenceManager {

    public enum Suggestion {
        SUGGESTION_GOOGLE,
        SUGGESTION_DUCK,
        SUGGESTION_BAIDU,
        SUGGESTION_NONE
    }

    /** User agent choices: 1 mobile, 2 desktop. */
    public static final int USER_AGENT_MOBILE = 1;
    public static final int USER_AGENT_DESKTOP = 2;

    static final String JAVASCRIPT = "java";
    static final String COOKIES = "cookies";
    static final String BLOCK_IMAGES = "blockimages";
    static final String USER_AGENT = "agentchoose";
    static final String DO_NOT_TRACK = "doNotTrack";
    static final String SEARCH_SUGGESTIONS = "searchSuggestions";

    @NonNull private final SharedPreferences prefs;

    public PreferenceManager(@NonNull Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isCookieEnabled() {
        return prefs.getBoolean(COOKIES, true);
    }

    public void setCookiesEnabled(boolean enabled) {
        prefs.edit().putBoolean(COOKIES, enabled).apply();
    }

    public int getUserAgentChoice() {
        return prefs.getInt(USER_AGENT, USER_AGENT_MOBILE);
    }

    public int getUserAgentMode() {
        return getUserAgentChoice();
    }

    public void setUserAgentChoice(int choice) {
        prefs.edit().putInt(USER_AGENT, choice).apply();
    }

    @NonNull
    public Suggestion getSuggestion() {
        return Suggestion.valueOf(prefs.getString(SEARCH_SUGGESTIONS, Suggestion.SUGGESTION_GOOGLE.name()));
    }

    public void setSuggestion(@NonNull Suggestion suggestion) {
        prefs.edit().putString(SEARCH_SUGGESTIONS, suggestion.name()).apply();
    }

    /** 0 light; any other value is a dark theme. */
    public int getTheme() {
        return prefs.getInt("Theme", 0);
    }

    public boolean getDoNotTrackEnabled() {
        return prefs.getBoolean(DO_NOT_TRACK, false);
    }

    public void setDoNotTrackEnabled(boolean enabled) {
        prefs.edit().putBoolean(DO_NOT_TRACK, enabled).apply();
    }

    public boolean getRemoveIdentifyingHeadersEnabled() {
        return prefs.getBoolean("removeIdentifyingHeaders", false);
    }

    @NonNull
    public String getTextEncoding() {
        return prefs.getString("textEncoding", "UTF-8");
    }

    /** "about:home" (the home grid), "about:bookmarks" or a URL. */
    @NonNull
    public String getHomepage() {
        return prefs.getString("home", "about:home");
    }

    /** 0 normal, 1 inverted, 2 grayscale, 3 inverted grayscale, 4 night. */
    public int getRenderingMode() {
        return prefs.getInt("renderMode", 0);
    }

    public boolean getLocationEnabled() {
        return prefs.getBoolean("location", false);
    }

    /** 0 off, 1 on demand, 2 on. */
    public int getFlashSupport() {
        return prefs.getInt("enableflash", 0);
    }

    public boolean getSavePasswordsEnabled() {
        return prefs.getBoolean("passwords", true);
    }

    public boolean getJavaScriptEnabled() {
        return prefs.getBoolean(JAVASCRIPT, true);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        prefs.edit().putBoolean(JAVASCRIPT, enabled).apply();
    }

    public boolean getTextReflowEnabled() {
        return prefs.getBoolean("textreflow", false);
    }

    public boolean getBlockImagesEnabled() {
        return prefs.getBoolean(BLOCK_IMAGES, false);
    }

    public void setBlockImagesEnabled(boolean enabled) {
        prefs.edit().putBoolean(BLOCK_IMAGES, enabled).apply();
    }

    public boolean getPopupsEnabled(@NonNull Context context) {
        return prefs.getBoolean("newwindows", true);
    }

    public boolean getUseWideViewportEnabled() {
        return prefs.getBoolean("wideviewport", true);
    }

    public boolean getOverviewModeEnabled() {
        return prefs.getBoolean("overviewmode", true);
    }

    /** 0 largest (200 %) to 5 smallest (50 %); 3 is 100 %. */
    public int getTextSize() {
        return prefs.getInt("textsize", 3);
    }

    public boolean getBlockThirdPartyCookiesEnabled() {
        return prefs.getBoolean("thirdParty", false);
    }
}
