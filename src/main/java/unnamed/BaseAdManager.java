package unnamed;

import androidx.annotation.NonNull;

import com.torsavia.adcool.AdManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the loaded native ads of one placement (player lists, pause card): loads one ad at a
 * time, pools it when it arrives and tells the registered lists. A list takes an ad with
 * markAdUsed; the ad then stays current until it is destroyed or another one is used.
 */
public abstract class BaseAdManager<T extends BaseAd> implements AdHost, AdLoadedListener<T> {
    @NonNull
    private final StringListPreference adUnit;
    protected final List<T> adPool = new ArrayList<>();
    protected BaseAd currentAd;
    private T loadingAd;
    private final List<AdLoadedListener<T>> listeners = new ArrayList<>();

    protected BaseAdManager(@NonNull StringListPreference adUnit) {
        this.adUnit = adUnit;
    }

    protected abstract T createAd();

    @Override
    public StringListPreference getAdUnit() {
        return adUnit;
    }

    @Override
    public void removeAd(BaseAd ad) {
        adPool.remove(ad);
        if (currentAd == ad) {
            currentAd = null;
        }
        if (loadingAd == ad) {
            loadingAd = null;
        }
    }

    /**
     * Starts one load unless ads are removed, an ad is waiting in the pool or a load is running.
     */
    @SuppressWarnings("unchecked")
    public void loadAd() {
        if (AdManager.isAvailable()) {
            return;
        }
        if (getLoadedAd() != null) {
            return;
        }
        if (loadingAd != null && !loadingAd.isExpired() && !loadingAd.isLoaded()) {
            return;
        }
        T ad = createAd();
        ad.setListener(this);
        loadingAd = ad;
        ad.startLoad();
    }

    @Override
    public void onAdLoaded(T ad) {
        if (loadingAd == ad) {
            loadingAd = null;
        }
        if (!adPool.contains(ad)) {
            adPool.add(ad);
        }
        for (AdLoadedListener<T> listener : new ArrayList<>(listeners)) {
            listener.onAdLoaded(ad);
        }
    }

    /**
     * The first pooled ad that is loaded and not expired; expired ones are destroyed on the way.
     */
    public T getLoadedAd() {
        Iterator<T> it = adPool.iterator();
        while (it.hasNext()) {
            T ad = it.next();
            if (ad.isExpired()) {
                it.remove();
                ad.destroy();
            } else if (ad.isLoaded()) {
                return ad;
            }
        }
        return null;
    }

    public void markAdUsed(T ad) {
        if (ad == null) {
            return;
        }
        adPool.remove(ad);
        currentAd = ad;
    }

    /**
     * Puts an ad that was shown back into the pool while it is still valid.
     */
    public void recycle(T ad) {
        if (ad == null) {
            return;
        }
        if (currentAd == ad) {
            currentAd = null;
        }
        if (ad.isLoaded() && !ad.isExpired() && !adPool.contains(ad)) {
            adPool.add(ad);
        }
    }

    /**
     * A clicked ad is used up: the next one is loaded.
     */
    public void handleAdClick() {
        loadAd();
    }

    public void addListener(AdLoadedListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdLoadedListener<T> listener) {
        listeners.remove(listener);
    }
}
