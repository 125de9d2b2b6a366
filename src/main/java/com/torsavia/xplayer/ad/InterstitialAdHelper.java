package com.torsavia.xplayer.ad;

import com.torsavia.xplayer.application.AppContext;

import unnamed.AdManager2;
import unnamed.AdStateListener;

public class InterstitialAdHelper implements AdStateListener {
  /**
   * Static, so every helper shares one ad. start() creates it lazily, and stop() before any
   * start() does nothing.
   */
  private static AdManager2 interstitialAd;

  @Override
  public void stop() {
    if (interstitialAd != null) interstitialAd.stop();
  }

  @Override
  public void start() {
    if (interstitialAd == null) interstitialAd = new AdManager2();
    interstitialAd.start(AppContext.getAppContext());
  }
}
