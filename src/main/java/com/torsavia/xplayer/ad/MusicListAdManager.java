/*
 * Supplies NativeAdStyled ads configured by the static adConfig, either through a lazily created
 * shared instance or through separate instances made by create.
 */
package com.torsavia.xplayer.ad;

import androidx.annotation.NonNull;

import unnamed.BaseAdManager;
import unnamed.StringListPreference;

public class MusicListAdManager extends BaseAdManager<NativeAdStyled> {
  @NonNull
  public static StringListPreference adConfig = StringListPreference.EMPTY;
  
  private static MusicListAdManager instance = null;


  private NativeAdStyled nativeAd;

  private MusicListAdManager(String source) {
    super(adConfig);
  }

  public static MusicListAdManager create(String source) {
    return new MusicListAdManager(source);
  }

  public static MusicListAdManager getInstance() {
    if (instance == null) instance = new MusicListAdManager("MusicList");
    return instance;
  }

  @Override
  protected NativeAdStyled createAd() {
    // Each ad is tied to the manager instance that made it, not to the shared one.
    return new NativeAdStyled(this);
  }

  public void release() {
    // Clears the pool, then releases the held ads and nulls them, so a second call releases
    // nothing again.
    adPool.clear();
    if (nativeAd != null) {
      nativeAd.release();
      nativeAd = null;
    }
    if (currentAd != null) {
      ((NativeAdStyled) currentAd).release();
      currentAd = null;
    }
  }
}
