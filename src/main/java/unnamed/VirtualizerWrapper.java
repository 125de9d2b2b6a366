package unnamed;

import android.media.audiofx.Virtualizer;

public final class VirtualizerWrapper {

    private final Virtualizer virtualizer;

    public VirtualizerWrapper(int session) {

        // Priority 0, attached to the given audio session id.
        virtualizer = new Virtualizer(0, session);
    }

    public boolean isEnabled() {

        return virtualizer.getEnabled();
    }

    public short getStrength() {

        // Strength is in the platform range 0 to 1000.
        return virtualizer.getRoundedStrength();
    }

    public boolean isStrengthSupported() {

        return virtualizer.getStrengthSupported();
    }

    public void release() {

        virtualizer.release();
    }

    public int setEnabled(boolean on) {

        // Returns the platform status code, where 0 means success.
        return virtualizer.setEnabled(on);
    }

    public void setStrength(short strength) {

        virtualizer.setStrength(strength);
    }
}
