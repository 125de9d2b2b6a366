// Stand-in for the myTarget (VK) SDK (not served here): creates the SDK's ad asset views.
package com.my.target.nativeads.factories;

import android.content.Context;

import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;

public class NativeViewsFactory {
    public static IconAdView getIconAdView(Context context) {
        return new IconAdView(context);
    }

    public static MediaAdView getMediaAdView(Context context) {
        return new MediaAdView(context);
    }
}
