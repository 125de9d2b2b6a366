package android.supprot.design.widgit.vo;

/**
 * One entry picked at random from a group of the hosting config (RemoteConfigCache
 * .getWeightedEntries); entries without a label are left out.
 */
public class WeightedEntry {
    private final String label;
    private final String value;
    private final String extra;

    public WeightedEntry(String label, String value, String extra) {
        this.label = label;
        this.value = value;
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }
}
