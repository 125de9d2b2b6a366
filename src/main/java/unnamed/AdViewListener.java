package unnamed;

import android.view.View;

/**
 * Callbacks for one ad request. onAdLoaded hands over the ad's view.
 */
public interface AdViewListener {

    /**
     * The ad was loaded.
     */
    void onAdLoaded(View ad);
    
    /**
     * The ad failed to load.
     */
    void onAdFailed(int reason);

    void onAdClicked();
}
