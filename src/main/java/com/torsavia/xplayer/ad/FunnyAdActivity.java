/*
 * Full-screen activity that shows the ad returned by FunnyAdManager.releaseExpired().getFunnyAd()
 * in its container and finishes at once when there is none. An optional blackStyle intent extra
 * darkens the effects view and swaps the close icon. The ad is destroyed in onDestroy, and the
 * manager's cache is also cleared there when the close-ad config flag is on.
 */
package com.torsavia.xplayer.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torsavia.xplayer.R;

import unnamed.AppUtils;
import unnamed.PreferenceUtils;

public class FunnyAdActivity extends AppCompatActivity {
    private FunnyAdView funnyAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the content is set and again in onResume, because the system can bring
        // the status bar back while the activity is in the background.
        hideSystemUi();
        setContentView(R.layout.funny_ad_activity);

        // A missing intent or a missing extra falls back to the default style.
        boolean blackStyle = getIntent() != null && getIntent().getBooleanExtra("blackStyle", false);

        // The locale is set before the ad is shown, so resources resolved afterwards use the
        // stored language.
        setLocale(this, PreferenceUtils.getLanguageIndex(this));

        funnyAd = FunnyAdManager.releaseExpired().getFunnyAd();
        if (funnyAd == null) {
            finish();
        } else {
            funnyAd.show(this, (FrameLayout) findViewById(R.id.funny_ad_container), blackStyle);
            applyEffectStyle(blackStyle);
        }
    }
    
    private void applyEffectStyle(boolean blackStyle) {
        View effectsView = findViewById(R.id.effects_view);
        if (blackStyle) {
            if (effectsView != null) {
                // 0xd8000000 is black with alpha 0xd8 (216 of 255, about 85% opaque).
                effectsView.setBackgroundColor(0xd8000000);
            }
            // A missing close button, or one that is not an ImageView, keeps its layout icon.
            View ib = findViewById(R.id.close_button);
            if (ib instanceof ImageView) {
                ((ImageView) ib).setImageResource(R.drawable.close);
            }
        }
    }

    /**
     * Also stores the index through PreferenceUtils. Any failure is swallowed and leaves the current
     * locale in place.
     */
    public void setLocale(Context context, int languageIndex) {
        try {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.locale = AppUtils.getLocale(context, languageIndex);
            PreferenceUtils.setLanguageIndex(context, languageIndex);

            resources.updateConfiguration(config, null);
        } catch (Exception e) {
        }
    }

    private void hideSystemUi() {
        // Below API 16 the window fullscreen flag is used; from API 16 on,
        // SYSTEM_UI_FLAG_FULLSCREEN hides only the status bar until the system clears it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (funnyAd != null) {
            funnyAd.destroy();
        }

        if (AdConfig.getInstance().isCloseAdEnabled()) {
            FunnyAdManager.releaseExpired().clearCache();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back finishes here only when an ad exists and its destroy() returns true, and destroy()
        // then runs a second time from onDestroy; in every other case the default key handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && funnyAd != null && funnyAd.destroy()) {
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
