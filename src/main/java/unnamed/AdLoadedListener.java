package unnamed;

/**
 * Told when an ad of type T has loaded (BaseAd, BaseAdManager and the lists that show ad rows).
 */
public interface AdLoadedListener<T> {
    void onAdLoaded(T ad);
}
