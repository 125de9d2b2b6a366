package com.torsavia.xplayer.ad;

import com.torsavia.xplayer.application.AppContext;

import unnamed.AdManager2;
import unnamed.AdStateListener;

public class InterstitialAdHelper implements AdStateListener {
  /**
   * Static, so every helper shares one ad. onHidden() creates it lazily, and onShown() before
   * any onHidden() does nothing.
   */
  private static AdManager2 interstitialAd;

  // The app shows again after a full-screen ad.
  @Override
  public void onShown() {
    if (interstitialAd != null) interstitialAd.stop();
  }

  // A full-screen ad covers the app.
  @Override
  public void onHidden() {
    if (interstitialAd == null) interstitialAd = new AdManager2();
    interstitialAd.start(AppContext.getAppContext());
  }
}
