package com.torsavia.inplayer.widget;

/**
 * A wrapping class for a {@code boolean} enabled flag.
 */
public class EnabledFlag {

    /**
     * This initializer is always overwritten, since the only constructor assigns from disabled.
     */
    private boolean enabled = true;

    /**
     * Constructor with the inverted value.
     *
     * @param disabled the inverted enabled flag.
     */
    public EnabledFlag(boolean disabled) { enabled = !disabled; }

    /**
     * Always 0, whatever the flag holds.
     */
    public int getMode() { return 0; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
