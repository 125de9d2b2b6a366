/*
 * Immutable holder for a name, a string value and a boolean flag.
 */
package unnamed;

public class StringBoolPair {

    public final String value;
    public final String name;
    public final boolean flag;

    /**
     * The arguments come in the order name, value, flag, which differs from the field order.
     */
    public StringBoolPair(String name, String value, boolean flag) {
        this.value = value;
        this.name = name;
        this.flag = flag;
    }
}
