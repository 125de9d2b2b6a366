package unnamed;

/**
 * Answer of an interstitial manager's show call: isShow(true) when the ad went on screen,
 * isShow(false) when it could not; closeAd() when a shown ad was closed.
 */
public interface ShowCallback {
    void isShow(boolean shown);

    default void closeAd() {
    }
}
