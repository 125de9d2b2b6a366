/*
 * Base screen that inflates a layout chosen by the subclass after applying the theme, adopts an
 * optional toolbar as the action bar and lets one listener intercept Back. It also switches the
 * status bar, toolbar and navigation bar between black and the theme's dark primary colour.
 */
package com.torsavia.xplayer.application;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.DensityUtil;
import unnamed.ThemeUtils;

import video.player.videoplayes.R;

public abstract class AppActivity extends BaseActivity {
    private BackPressListener backListener;
    private boolean fullScreen;
    private Toolbar toolbar;

    public interface BackPressListener {
        boolean consumeBackPress();
    }

    /**
     * Replaces whatever is in the R.id.fx container, and names any back-stack entry by the
     * fragment's simple class name. commitAllowingStateLoss lets this run after state is saved,
     * but the change can then be lost if the activity is restored.
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, boolean back) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fx, fragment);
        if (back) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    public void setFullScreen(boolean fullScreen) {
        // Acts only on a change, so repeated calls with the same value do nothing; -16777216 is
        // 0xFF000000, opaque black.
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            if (fullScreen) {
                DensityUtil.setStatusBarColor(this, -16777216);
                this.toolbar.setBackgroundColor(-16777216);
                DensityUtil.setNavigationBarColor(this, -16777216);
                return;
            }
            int color = ThemeUtils.resolveColor(this, net.smaato.ad.api.R.attr.colorPrimaryDark);
            DensityUtil.setStatusBarColor(this, color);
            this.toolbar.setBackgroundColor(color);
            ThemeUtils.restoreNavigationBar(this);
        }
    }

    protected abstract int getLayoutId();

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public void setBackListener(BackPressListener backPressListener) {
        this.backListener = backPressListener;
    }

    @Override
    public void onBackPressed() {
        BackPressListener backPressListener = this.backListener;
        // The listener gets the first chance, and the default Back handling runs only when none is
        // set or it returns false.
        if (backPressListener == null || !backPressListener.consumeBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before setContentView so the inflated layout picks it up. The
        // toolbar is adopted only when the layout contains R.id.a6l; otherwise getToolbar returns
        // null.
        ThemeUtils.applyTheme(this);
        setContentView(getLayoutId());
        setVolumeControlStream(3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.a6l);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            this.toolbar = toolbar;
        }
    }
}
