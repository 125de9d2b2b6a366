package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;

/**
 * Checks the network adapters make before loading or showing an ad.
 */
public class AdUtils {
    /**
     * The stored consent as the consent SDK names it: a refusal asks for non-personalized ads.
     */
    public static ConsentStatus getConsentStatus(Context context) {
        switch (ConsentManager.getConsentStatus(context)) {
            case EXPLICIT_NO:
                return ConsentStatus.NON_PERSONALIZED;
            case EXPLICIT_YES:
                return ConsentStatus.PERSONALIZED;
            default:
                return ConsentStatus.UNKNOWN;
        }
    }

    /** True while the media volume is off. */
    public static boolean isMuted(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /**
     * True when the ad text contains one of the comma-separated words stored as "ad_filter" in
     * the ad configuration (case ignored).
     */
    public static boolean isAdFiltered(Context context, String text) {
        String words = ConfigStore.getString(context, "ad_filter", "");
        if (TextUtils.isEmpty(words) || text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (String word : words.split(",")) {
            String w = word.trim().toLowerCase();
            if (!w.isEmpty() && lower.contains(w)) {
                return true;
            }
        }
        return false;
    }
}
