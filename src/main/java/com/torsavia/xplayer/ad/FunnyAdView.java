package com.torsavia.xplayer.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.CardViewCleaner;

/**
 * The full-screen promo ad's view. FunnyAdActivity puts it into its container and styles its own
 * backdrop (blackStyle); closing takes the ad off the screen.
 */
public class FunnyAdView extends FrameLayout {
    /** An ad older than this (ms) is no longer shown (the network ads' 30-minute lifetime). */
    private static final long LIFETIME = 1800000;
    private final long loadTime = System.currentTimeMillis();

    public FunnyAdView(Context context) {
        super(context);
    }

    boolean isExpired() {
        return System.currentTimeMillis() - loadTime > LIFETIME;
    }

    public void show(Activity activity, FrameLayout container, boolean blackStyle) {
        CardViewCleaner.detachFromParent(this);
        container.removeAllViews();
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the ad off the screen; true when it was showing, so Back closes the host.
     */
    public boolean destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
        return false;
    }
}
