/*
 * Immutable pair of selected and enabled flags; the no-argument constructor sets both to false.
 */
package unnamed;

public class PairFlags {

    public final boolean enabled;

    public final boolean selected;

    public PairFlags() {
        enabled = false;
        selected = false;
    }

    /**
     * Takes selected first, then enabled.
     */
    public PairFlags(boolean selected, boolean enabled) {
        this.enabled = enabled;
        this.selected = selected;
    }

}
