/*
 * Lazily created singleton that builds CloseableBannerAd objects from the static adConfig and
 * marks ads as shown when they are recycled.
 */
package com.torsavia.xplayer.ad;

import androidx.annotation.NonNull;

import unnamed.BaseAdManager;
import unnamed.StringListPreference;

public class CloseableBannerAdManager extends BaseAdManager<CloseableBannerAd> {
  @NonNull
  public static StringListPreference adConfig = StringListPreference.EMPTY;

  private static CloseableBannerAdManager instance;

  private CloseableBannerAdManager() {
    // Receives whatever adConfig holds when getInstance first runs, so the config must be assigned
    // before that call.
    super(adConfig);
  }

  public static CloseableBannerAdManager getInstance() {
    if (instance == null) instance = new CloseableBannerAdManager();
    return instance;
  }

  @Override
  protected CloseableBannerAd createAd() {
    return new CloseableBannerAd();
  }

  public void recycleAd(CloseableBannerAd ad) {
    if (ad != null) {
      ad.shown = true;
    }
    super.recycle(ad);
  }
}
