package unnamed;

import android.content.SharedPreferences;

/**
 * The equalizer put on the playing audio session (despite the name, nothing to do with picture
 * brightness). EqualizerFragment stores its settings: "eq_preset" (a platform preset, -1 for the
 * band levels) and "eq_bands" (the band levels in millibels, comma separated).
 */
public class BrightnessEffect {
    private static int preset = -1;
    private static short[] bandLevels;

    private static final SessionEffect EFFECT = new SessionEffect() {
        private AudioEqualizer equalizer;

        @Override
        void create(int audioSessionId) {
            equalizer = new AudioEqualizer(audioSessionId);
        }

        @Override
        void enable(boolean on) {
            if (on) {
                if (preset >= 0 && preset < equalizer.getNumberOfPresets()) {
                    equalizer.selectPreset(preset);
                } else if (bandLevels != null && bandLevels.length == equalizer.getNumberOfBands()) {
                    equalizer.applySettings((short) bandLevels.length, bandLevels);
                }
            }
            equalizer.setEnabled(on);
        }

        @Override
        void destroy() {
            equalizer.release();
            equalizer = null;
        }
    };

    public static void restore(SharedPreferences prefs) {
        preset = prefs.getInt("eq_preset", -1);
        bandLevels = parseLevels(prefs.getString("eq_bands", null));
    }

    /**
     * Attaches the equalizer to an audio session.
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

    static short[] parseLevels(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] parts = value.split(",");
        short[] levels = new short[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                levels[i] = Short.parseShort(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return levels;
    }
}
