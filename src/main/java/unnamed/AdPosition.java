package unnamed;

/**
 * The key of an ad placement ("AD_INTERSTITIAL", "AD_B", ...); stored source orders are looked up
 * by it.
 */
public class AdPosition {
    private final String key;

    public AdPosition(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
