// Stand-in for the Smaato SDK's native API (net.smaato.ad.api, not served here): native ad of an
// ad space; every request ends in "no ad", reported later on the main thread.
package net.smaato.ad.api.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.smaato.ad.api.listener.NativeAdListener;

public class SomaNative {
    private final String spaceId;
    private NativeAdListener listener;

    public SomaNative(Context context, String spaceId, NativeAdListener listener) {
        this.spaceId = spaceId;
        this.listener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener l = listener;
            if (l != null) {
                l.onNativeAdFailed("No ad available for space " + spaceId);
            }
        });
    }

    /** Impressions and clicks are counted for a loaded ad only, and none loads here. */
    public void reportImpression() {
    }

    public void reportClick() {
    }

    public void destroy() {
        listener = null;
    }
}
