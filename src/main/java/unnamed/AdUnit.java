package unnamed;

/**
 * One entry of an ad source list (AdListFactory): the adapter class that serves it, its tag
 * ("h", "m", "r" for AdMob units, "n" for the other networks) and the request it sends.
 */
public class AdUnit {
    private final String className;
    private final String type;
    private final AdNetworkRequest config;

    public AdUnit(String className, String type, AdNetworkRequest config) {
        this.className = className;
        this.type = type;
        this.config = config;
    }

    public String getClassName() {
        return className;
    }

    public String getType() {
        return type;
    }

    public AdNetworkRequest getConfig() {
        return config;
    }
}
