// Stand-in for the myTarget (VK) SDK (not served here): the view that shows a native ad's media.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
