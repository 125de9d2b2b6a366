/*
 * Thin wrapper over one android.media.audiofx.Equalizer bound to an audio session, forwarding
 * band, preset and enable calls; release must be the last call on it.
 */
package unnamed;

import android.media.audiofx.Equalizer;

public final class AudioEqualizer {
    private final Equalizer equalizer;

    public AudioEqualizer(int sessionId) {
        // Priority 0 is passed alongside the given audio session id.
        equalizer = new Equalizer(0, sessionId);
    }

    public int getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    public short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    public int getCenterFreq(short band) {
        return equalizer.getCenterFreq(band);
    }

    public boolean isEnabled() {
        return equalizer.getEnabled();
    }

    public short getNumberOfBands() {
        return equalizer.getNumberOfBands();
    }

    public int getNumberOfPresets() {
        return equalizer.getNumberOfPresets();
    }

    /**
     * The int is cast to short, so values outside the short range wrap; for example, 65536 becomes
     * preset 0.
     */
    public String getPresetName(int preset) {
        return equalizer.getPresetName((short) preset);
    }

    public void release() {
        equalizer.release();
    }

    public void setBandLevel(short bandId, short bandLevel) {
        equalizer.setBandLevel(bandId, bandLevel);
    }

    public int setEnabled(boolean enabled){
        return equalizer.setEnabled(enabled);
    }

    public void applySettings(short numBands, short[] bandLevels) {
        Equalizer.Settings settings = new Equalizer.Settings();
        // Preset indexes start at 0, so -1 names no stored preset, and the given band levels stand
        // on their own.
        settings.curPreset = (short) -1;
        settings.numBands = numBands;
        settings.bandLevels = bandLevels;
        equalizer.setProperties(settings);
    }

    public void selectPreset(int preset) {
        equalizer.usePreset((short) preset);
    }
}
