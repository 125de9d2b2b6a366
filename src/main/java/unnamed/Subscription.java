package unnamed;

/**
 * Handle of a running task; after unsubscribe its callback is no longer called.
 */
public interface Subscription {
    void unsubscribe();
}
