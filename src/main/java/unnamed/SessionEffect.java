package unnamed;

/**
 * One audio effect put on the playing audio session, as the four effect holders the player
 * restores (BrightnessEffect, SharpnessEffect, SaturationEffect, ContrastEffect) keep it: created
 * on a session, switched on with its stored settings, and let go of once switched off.
 */
abstract class SessionEffect {
    private boolean active;
    private boolean attached;

    /**
     * Creates the effect on the session; throws when the device has none for it.
     */
    abstract void create(int audioSessionId);

    /**
     * Applies the stored settings (when on) and switches the effect on or off.
     */
    abstract void enable(boolean on);

    abstract void destroy();

    final void attach(int audioSessionId) {
        release();
        try {
            create(audioSessionId);
            attached = true;
        } catch (RuntimeException e) {
            // The device has no such effect for this session.
            attached = false;
        }
    }

    final boolean isActive() {
        return active;
    }

    final void setActive(boolean on) {
        active = on;
        if (!attached) {
            return;
        }
        try {
            enable(on);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inactive effect lets go of the session.
     */
    final void apply() {
        if (!active) {
            release();
        }
    }

    private void release() {
        if (attached) {
            attached = false;
            destroy();
        }
    }
}
