/*
 * Holds one string set at construction and returns it; there is no setter.
 */
package unnamed;

public class StringHolder {
    private String value;

    public StringHolder(String text) {
        this.value = text;
    }

    public String getValue() {
        return value;
    }

}
