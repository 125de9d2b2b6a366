package unnamed;

import android.content.Context;

/**
 * The virtualizer (surround) put on the playing audio session (despite the name, nothing to do
 * with picture saturation). EqualizerFragment stores its strength, 0 to 1000, as
 * "virtualizer_strength".
 */
public class SaturationEffect {
    private static short strength;

    private static final SessionEffect EFFECT = new SessionEffect() {
        private VirtualizerWrapper virtualizer;

        @Override
        void create(int audioSessionId) {
            virtualizer = new VirtualizerWrapper(audioSessionId);
        }

        @Override
        void enable(boolean on) {
            if (on && virtualizer.isStrengthSupported()) {
                virtualizer.setStrength(strength);
            }
            virtualizer.setEnabled(on && strength > 0);
        }

        @Override
        void destroy() {
            virtualizer.release();
            virtualizer = null;
        }
    };

    public static void init(Context context) {
        strength = (short) PreferenceUtils.getDefaultPrefs(context).getInt("virtualizer_strength", 0);
    }

    /**
     * Attaches the virtualizer to an audio session.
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
