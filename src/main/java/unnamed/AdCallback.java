package unnamed;

/**
 * Told by AdManagerBase when its full-screen ad has been closed.
 */
public interface AdCallback {
    void onAdStateChanged();
}
