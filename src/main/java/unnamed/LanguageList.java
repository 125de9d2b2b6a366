package unnamed;

import android.content.pm.ActivityInfo;

import video.player.videoplayes.R;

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

    /**
     * Radio button of each music sort mode in the sort dialog (layout cr), by MediaManager's
     * SORT_NAME, SORT_DATE, SORT_SIZE, SORT_DURATION.
     */
    public static final int[] sortIds = {
            R.id.a2_, R.id.a27, R.id.a2b, R.id.a29};

    /**
     * Ascending and descending label of each music sort mode, in the order of sortIds.
     */
    public static final int[][] sortTitles = {
            {R.string.music_sort_name_asc, R.string.music_sort_name_desc},
            {R.string.music_sort_date_asc, R.string.music_sort_date_desc},
            {R.string.music_sort_size_asc, R.string.music_sort_size_desc},
            {R.string.music_sort_duration_asc, R.string.music_sort_duration_desc}};

    /**
     * Whether the app has a translation for the language in use (set together with current); the
     * player's tools bar offers its edit item (vl) only then.
     */
    public static boolean supported = true;

    /**
     * The player's orientation modes (rotate button, stored as "xuWEdsJa"): follow the device,
     * landscape, portrait; ICONS and TITLES show them.
     */
    public static final int[] ORIENTATIONS = {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT};
    public static final int[] ICONS = {
            R.drawable.player_orientation_auto, R.drawable.player_orientation_landscape,
            R.drawable.player_orientation_portrait};
    public static final int[] TITLES = {
            R.string.player_orientation_auto, R.string.player_orientation_landscape,
            R.string.player_orientation_portrait};

    /**
     * The aspect button's icon for each XVideoView aspect mode: fit, crop, original size, stretch,
     * 16:9, 4:3, 18:9.
     */
    public static final int[] scaleModeIcons = {
            R.drawable.player_aspect_fit, R.drawable.player_aspect_crop,
            R.drawable.player_aspect_original, R.drawable.player_aspect_stretch,
            R.drawable.player_aspect_16_9, R.drawable.player_aspect_4_3,
            R.drawable.player_aspect_18_9};

    public static boolean hasTranslation(String language) {
        for (String tag : TAGS) {
            if (tag.startsWith(language)) {
                return true;
            }
        }
        return false;
    }
}
