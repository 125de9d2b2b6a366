package unnamed;

import android.content.Context;
import android.media.audiofx.PresetReverb;

/**
 * The reverb put on the playing audio session (despite the name, nothing to do with picture
 * contrast). EqualizerFragment stores the chosen PresetReverb preset as "reverb_preset"
 * (PresetReverb.PRESET_NONE for none).
 */
public class ContrastEffect {
    private static short preset;

    private static final SessionEffect EFFECT = new SessionEffect() {
        private PresetReverb reverb;

        @Override
        void create(int audioSessionId) {
            reverb = new PresetReverb(0, audioSessionId);
        }

        @Override
        void enable(boolean on) {
            if (on) {
                reverb.setPreset(preset);
            }
            reverb.setEnabled(on && preset != PresetReverb.PRESET_NONE);
        }

        @Override
        void destroy() {
            reverb.release();
            reverb = null;
        }
    };

    public static void init(Context context) {
        preset = (short) PreferenceUtils.getDefaultPrefs(context).getInt("reverb_preset", PresetReverb.PRESET_NONE);
    }

    /**
     * Attaches the reverb to an audio session.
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
