package unnamed;

import android.content.Context;

/**
 * The bass boost put on the playing audio session (despite the name, nothing to do with picture
 * sharpness). EqualizerFragment stores its strength, 0 to 1000, as "bass_strength".
 */
public class SharpnessEffect {
    private static short strength;

    private static final SessionEffect EFFECT = new SessionEffect() {
        private BassBoostWrapper bassBoost;

        @Override
        void create(int audioSessionId) {
            bassBoost = new BassBoostWrapper(audioSessionId);
        }

        @Override
        void enable(boolean on) {
            if (on && bassBoost.isStrengthSupported()) {
                bassBoost.setStrength(strength);
            }
            bassBoost.setEnabledStatus(on && strength > 0);
        }

        @Override
        void destroy() {
            bassBoost.release();
            bassBoost = null;
        }
    };

    public static void init(Context context) {
        strength = (short) PreferenceUtils.getDefaultPrefs(context).getInt("bass_strength", 0);
    }

    /**
     * Attaches the bass boost to an audio session.
     */
    public static void setLevel(int audioSessionId) {
        EFFECT.attach(audioSessionId);
    }

    public static boolean isActive() {
        return EFFECT.isActive();
    }

    public static void setActive(boolean on) {
        EFFECT.setActive(on);
    }

    public static void apply() {
        EFFECT.apply();
    }
}
