/*
 * Holds the launch screen until a media scan and a splash ad load have both settled, then opens
 * FileExplorerActivity. A main-looper handler receives the scan result from MediaManager (what
 * 0x126) and its own delayed timeout message (what 0). The ad listener callbacks and the scan
 * message clear their flag and call proceedIfReady, which moves on once both flags are false. The
 * timeout opens the main screen whatever the flags say.
 */
package com.torsavia.xplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torsavia.xplayer.application.AppBootstrap;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaManager;

import java.util.List;

import unnamed.AdManagerBase;
import unnamed.AdSettings;
import unnamed.AppPrefs;
import unnamed.EventLogger;
import unnamed.FirebaseHelper;
import unnamed.InterstitialLoader;
import unnamed.PlayerSettings;
import unnamed.StoragePermissionUtils;

public class SplashActivity extends AppCompatActivity implements InterstitialLoader.LoadListener {
    private InterstitialLoader interstitialAd;
    /**
     * Despite its name, this is true while a splash ad load is being waited on. It is cleared when
     * the ad loads, fails, or is already available.
     */
    private boolean adLoadFailed;
    /**
     * True from the moment a scan is started until its result message arrives.
     */
    private boolean waitingForScan;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 0x126 carries the scan result; any other message is the splash timeout
            if (msg.what == 0x126) {
                MediaFolderProvider.setScanResult((List) msg.obj);
                waitingForScan = false;
                proceedIfReady();
            } else {
                // The timeout opens the main screen even if the scan or ad is still pending.
                openMainScreen();
            }
        }
    };

    @Override
    public void onAdClosed() {
    }

    public void openMainScreen() {
        // The timeout, the scan and the ad callbacks can each call this. After the first call
        // finish() makes isFinishing true, so later calls return.
        if (isFinishing()) return;
        // A launch counts where the splash hands over (the rate prompt waits on the count).
        PlayerSettings.getInstance(this).setTimerMinutes(PlayerSettings.getInstance(this).getTimerMinutes() + 1);
        Intent i = new Intent(this, FileExplorerActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The ad is allowed only if it was not removed, the "qaU9l5Yt" preference is explicitly false
     * (it defaults to true), the remote "splashAd" flag is on, and isTimeToShow agrees.
     */
    private boolean shouldShowAd() {
        if (AppPrefs.getBoolean("adRemoved", false)) return false;
        if (AppPrefs.getBoolean("qaU9l5Yt", true)) {
            return false;
        } else if (!FirebaseHelper.getRemoteBoolean("splashAd")) {
            return false;
        }
        return AdManagerBase.getRewardInstance().isTimeToShow();
    }

    @Override
    public void onAdFailedToLoad(int errorMsg) {
        // A failed load is treated like a successful one: the splash simply stops waiting for the
        // ad.
        adLoadFailed = false;
        proceedIfReady();
    }

    @Override
    public void onAdLoaded() {
        adLoadFailed = false;
        proceedIfReady();
    }

    private void proceedIfReady() {
        if (!waitingForScan && !adLoadFailed) {
            openMainScreen();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logClick("OpenApp");
        MediaManager.addHandler(handler);
        if (getIntent() != null && getIntent().getBooleanExtra("fromNotification", false)) {
            EventLogger.logEventValue("Notification", "click");
        }
        AppBootstrap.initOnce(this);
        boolean hasPermission = StoragePermissionUtils.hasStoragePermissions(getApplicationContext());
        // Without storage permission neither a scan nor an ad is waited for, so the timeout falls
        // to 500 ms.
        waitingForScan = hasPermission && MediaFolderProvider.needsScan();
        adLoadFailed = hasPermission && shouldShowAd();
        if (waitingForScan) {
            MediaManager.startScan();
        }
        long timeout;
        if (waitingForScan || adLoadFailed) {
            timeout = AdSettings.getInstance().getSplashTime();
        } else {
            timeout = 500L;
        }
        // The timeout is scheduled before the ad load starts, so it bounds the wait even if no ad
        // callback ever arrives.
        scheduleTimeout(timeout);
        if (adLoadFailed) {
            interstitialAd = AdManagerBase.getRewardInstance().loadAd(this);
            // If an ad is already available, there is no need to wait for a load callback.
            if (interstitialAd.hasAd()) {
                adLoadFailed = false;
                proceedIfReady();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad listener, drops a pending timeout, and unregisters the handler from
        // MediaManager, so no callback reaches a destroyed activity.
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
        handler.removeMessages(0);
        MediaManager.removeHandler(handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Does the ad and timeout cleanup early when finishing, since onDestroy can come later.
        // The handler stays registered with MediaManager until onDestroy.
        if (isFinishing()) {
            if (interstitialAd != null) {
                interstitialAd.setListener(null);
                interstitialAd = null;
            }
            handler.removeMessages(0);
        }
    }

    private void scheduleTimeout(long delay) {
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public void onAdShown() {
    }

}
