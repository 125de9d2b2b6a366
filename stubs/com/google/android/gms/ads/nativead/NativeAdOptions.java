// Stand-in for Google Mobile Ads (play-services-ads, not served here): options of a native ad request.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final int NATIVE_MEDIA_ASPECT_RATIO_ANY = 1;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;

    final boolean returnUrlsForImageAssets;
    final boolean requestMultipleImages;
    final int adChoicesPlacement;
    final int mediaAspectRatio;

    private NativeAdOptions(Builder b) {
        returnUrlsForImageAssets = b.returnUrlsForImageAssets;
        requestMultipleImages = b.requestMultipleImages;
        adChoicesPlacement = b.adChoicesPlacement;
        mediaAspectRatio = b.mediaAspectRatio;
    }

    public static final class Builder {
        boolean returnUrlsForImageAssets;
        boolean requestMultipleImages;
        int adChoicesPlacement;
        int mediaAspectRatio = NATIVE_MEDIA_ASPECT_RATIO_ANY;

        public Builder setReturnUrlsForImageAssets(boolean value) {
            returnUrlsForImageAssets = value;
            return this;
        }

        public Builder setRequestMultipleImages(boolean value) {
            requestMultipleImages = value;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setMediaAspectRatio(int ratio) {
            mediaAspectRatio = ratio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
