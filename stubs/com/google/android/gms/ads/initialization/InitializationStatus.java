// Stand-in for Google Mobile Ads (play-services-ads, not served here): the start-up result (no adapters).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
