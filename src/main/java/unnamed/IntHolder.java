/*
 * Mutable holder for one int that callers can share and update.
 */
package unnamed;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

}
