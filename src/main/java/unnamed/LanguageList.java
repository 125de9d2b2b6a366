package unnamed;

/**
 * The languages the player's settings offer. The stored language index (PreferenceUtils) points
 * into NAMES and TAGS; -1 follows the system language.
 */
public class LanguageList {

    /**
     * Language code of the locale in use, handed to the ad libraries.
     */
    public static String current = "en";

    /**
     * Each language in its own script, as the settings dialog lists it.
     */
    public static final String[] NAMES = {
            "English", "Deutsch", "Español", "Français", "Italiano", "Português", "Русский",
            "Türkçe", "Bahasa Indonesia", "Tiếng Việt", "ไทย", "हिन्दी", "العربية",
            "日本語", "한국어", "简体中文", "繁體中文"};

    /**
     * BCP 47 tags, one per entry of NAMES.
     */
    static final String[] TAGS = {
            "en", "de", "es", "fr", "it", "pt", "ru",
            "tr", "id", "vi", "th", "hi", "ar",
            "ja", "ko", "zh-CN", "zh-TW"};
}
