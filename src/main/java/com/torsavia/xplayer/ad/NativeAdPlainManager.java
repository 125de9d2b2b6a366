/*
 * Lazily created singleton that hands out NativeAdPlain ads, configured by whatever the static
 * adConfig holds at the first getInstance call.
 */
package com.torsavia.xplayer.ad;

import androidx.annotation.NonNull;

import unnamed.BaseAdManager;
import unnamed.StringListPreference;

public class NativeAdPlainManager extends BaseAdManager<NativeAdPlain> {
  @NonNull
  public static StringListPreference adConfig = StringListPreference.EMPTY;

  private static NativeAdPlainManager instance;

  private NativeAdPlainManager() {
    super(adConfig);
  }

  public static NativeAdPlainManager getInstance() {
    if (instance == null) instance = new NativeAdPlainManager();
    return instance;
  }

  @Override
  protected NativeAdPlain createAd() {
    return new NativeAdPlain();
  }
}
