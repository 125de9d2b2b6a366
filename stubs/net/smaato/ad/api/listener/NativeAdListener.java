// Stand-in for the Smaato SDK's native API (net.smaato.ad.api, not served here): native ad events.
package net.smaato.ad.api.listener;

import net.smaato.ad.api.nativead.SomaNativeResponse;

public interface NativeAdListener {
    void onNativeAdLoaded(SomaNativeResponse response);

    void onNativeAdFailed(String message);

    void onAdShown();

    void onAdClicked();
}
