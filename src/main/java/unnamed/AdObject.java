package unnamed;

/**
 * One ad of the player's native ad pools (BaseAd): load it, ask whether it loaded or expired,
 * destroy it.
 */
public interface AdObject {
    void startLoad();

    boolean isLoaded();

    boolean isExpired();

    boolean destroy();
}
