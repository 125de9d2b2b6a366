package unnamed;

/**
 * An ad source entry of two ids (kept in the source lists for a network the app no longer asks).
 */
public class PairValueHolder {
    private final String firstValue;
    private final String secondValue;

    public PairValueHolder(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
