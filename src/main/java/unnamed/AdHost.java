package unnamed;

/**
 * What a BaseAd needs from the manager that owns it: the ad unit list to load from, and a way
 * to drop the ad when it is destroyed.
 */
public interface AdHost {
    StringListPreference getAdUnit();

    void removeAd(BaseAd ad);
}
