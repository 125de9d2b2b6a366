package unnamed;

/**
 * Told by com.torsavia.adcool.AdManager when a full-screen ad covers the app (onHidden) and when
 * the app shows again after it (onShown).
 */
public interface AdStateListener {
    void onShown();

    void onHidden();
}
