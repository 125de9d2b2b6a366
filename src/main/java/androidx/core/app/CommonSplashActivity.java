/*
 * Base splash screen that decides when to leave for the subclass's target activity, optionally
 * showing a full-screen interstitial first. A Handler sequences three messages: SHOW_AD shows the
 * interstitial, START_APP is a timeout fallback, and DELAY_START_APP performs the launch.
 * Subclasses call initFullAd or showOrListenFullAd, which either shows an already loaded ad after
 * one second or waits for a load while a timeout runs. Every exit goes through startApp, whose
 * hasStartApp guard makes the launch happen once.
 */
package androidx.core.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import unnamed.AdUnit;
import unnamed.ConfigUtils;
import unnamed.InterstitialManager;
import unnamed.PlayerSettings;
import unnamed.RemoteConfigCache;
import unnamed.ShowCallback;
import unnamed.CrashReporter;

public abstract class CommonSplashActivity extends AppCompatActivity {

    private final int SHOW_AD = 0;
    private final int START_APP = 1;
    private final int DELAY_START_APP = 2;
    public static final String SHOW_HELP = "showHelp";
    private boolean showFullAd;
    private boolean hasStartApp = false;
    private boolean haveLoadSplashAd;
    /**
     * Created while the activity is constructed, so its messages run on that thread's looper;
     * onDestroy removes all pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_AD:
                    // A SHOW_AD that arrives after the app has already been started is ignored.
                    if (hasStartApp) {
                        return;
                    }
                    InterstitialManager.getInstance().showAd(CommonSplashActivity.this, new ShowCallback() {
                        @Override
                        public void isShow(boolean isShow) {
                            CrashReporter.log(CommonSplashActivity.this, "ad is show = " + isShow);
                            // When the ad shows, the launch waits: showFullAd makes onResume start
                            // the app when the user returns, and closeAd also starts it. If the ad
                            // cannot show, the app starts right away.
                            if (isShow) {
                                showFullAd = true;
                            } else {
                                startApp();
                            }
                        }

                        @Override
                        public void closeAd() {
                            startApp();
                        }
                    });
                    break;
                case START_APP:
                    startApp();
                    break;
                case DELAY_START_APP:
                    Intent launchIntent = new Intent(CommonSplashActivity.this, getTargetClass());
                    // Tells the target whether a splash ad was involved, using the flag set by
                    // showOrListenFullAd.
                    launchIntent.putExtra(SHOW_HELP, haveLoadSplashAd);
                    startActivity(launchIntent);
                    finish();
                    break;
            }
        }
    };

    public boolean isHasStartApp() {
        return hasStartApp;
    }

    public abstract Class getTargetClass();

    public abstract int getVersionCode();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks the load listener so a late ad load does not call back into this destroyed
        // activity, and drops pending messages so no launch happens after destruction.
        InterstitialManager.getInstance().setListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the stored version is 0. The version becomes the subclass's version code
        // when vertical lock is on and the seek position is not positive, otherwise -1, and the
        // result is persisted.
        if (PlayerSettings.getInstance(this).getVersion() == 0) {
            if (PlayerSettings.getInstance(this).getVerticalLock() && PlayerSettings.getInstance(this).getSeekPosition() <= 0) {
                PlayerSettings.getInstance(this).setVersion(getVersionCode());
            } else {
                PlayerSettings.getInstance(this).setVersion(-1);
            }
            PlayerSettings.getInstance(this).persist(this);
        }
        if (showFullAd) {
            startApp();
        }
    }


    public void initFullAd(long splashShowDuration, ArrayList<AdUnit> fullAdSource) {
        showOrListenFullAd(splashShowDuration, fullAdSource, false);
    }

    public void sendSplashShowDurationMsg(long durationMills) {
        handler.sendEmptyMessageDelayed(START_APP, durationMills);
    }

    public void removeSplashShowDurationMsg() {
        if (handler.hasMessages(START_APP)) {
            handler.removeMessages(START_APP);
        }
    }

    public void showOrListenFullAd(long splashShowDuration, ArrayList<AdUnit> fullAdSource, boolean haveSplashAd) {
        haveLoadSplashAd = haveSplashAd;
        // If an ad is already loaded, it is shown after one second with no timeout. Otherwise
        // START_APP is scheduled as a fallback after splashShowDuration, and the listener can
        // cancel that fallback and send SHOW_AD immediately once an ad loads, if splash is
        // enabled.
        if (InterstitialManager.getInstance().isAdLoaded()) {
            handler.sendEmptyMessageDelayed(SHOW_AD, 1000);
        } else {
            sendSplashShowDurationMsg(splashShowDuration);
            InterstitialManager.AdLoadListener adLoadListener = new InterstitialManager.AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    if (hasStartApp) {
                        return;
                    }
                    if (ConfigUtils.isSplashEnabled(CommonSplashActivity.this)) {
                        removeSplashShowDurationMsg();
                        handler.sendEmptyMessage(SHOW_AD);
                    }
                }
            };
            // With a splash ad, the listener only waits for a load started elsewhere. Without one,
            // a preload is requested only if the interval has passed; otherwise only the timeout
            // will start the app.
            if (haveSplashAd) {
                InterstitialManager.getInstance().setListener(adLoadListener);
            } else {
                if (InterstitialManager.getInstance().isIntervalPassed(this)) {
                    InterstitialManager.getInstance().setListener(adLoadListener);
                    InterstitialManager.getInstance().preload(this, fullAdSource);
                }
            }
        }
    }

    /**
     * Can be reached from the timeout, the ad callbacks and onResume, and the guard makes only the
     * first call count. It raises the PlayerSettings timer-minutes value by one and delays the
     * real launch by 100 ms through DELAY_START_APP.
     */
    public synchronized void startApp() {
        if (hasStartApp) {
            return;
        }
        CommonAdActivity.getInstanceOrLaunch(this);
        PlayerSettings.getInstance(this).setTimerMinutes(PlayerSettings.getInstance(this).getTimerMinutes() + 1);
        hasStartApp = true;
        handler.sendEmptyMessageDelayed(DELAY_START_APP, 100);
    }
}
