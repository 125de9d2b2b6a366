/*
 * Base for a full-screen native ad page that can sit between a splash screen and a target screen.
 * Subclasses attach the ad with showAd, start a five-second countdown on a button with
 * setCountdownTime, and call clickClose to leave. The back key is swallowed, so leaving only
 * happens through clickClose. onDestroy cancels the timer and calls the ad manager's release for
 * this activity.
 */
package androidx.core.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AdManager;

public abstract class CommonNativeSplashActivity extends AppCompatActivity {

    public static String FROM_SPLASH = "from_splash";
    /**
     * Starts at 6 so the first onTick brings it to 5, matching the initial " (5)" label; each
     * later tick lowers it by one.
     */
    private int num = 6;
    private boolean fromSplash;
    private boolean showHelp;
    private String closeStr = "";

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Both flags are read once at creation and are used only by clickClose.
        fromSplash = getIntent().getBooleanExtra(FROM_SPLASH, false);
        showHelp = getIntent().getBooleanExtra("showHelp", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdManager.getInstance().release(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void clickClose() {
        // The target screen is started only when this page was opened from the splash, and
        // showHelp is passed on to it; otherwise the activity just closes.
        if (fromSplash) {
            Intent intent = new Intent(this, getTargetClass());
            intent.putExtra("showHelp", showHelp);
            startActivity(intent);
        }
        finish();
    }

    public void showAd(ViewGroup viewGroup) {
        AdManager.getInstance().attachTo(this, viewGroup);
    }

    public void setCountdownTime(final Button btn) {
        closeStr = btn.getText().toString();
        btn.setText(closeStr + " (5)");
        // Runs for five seconds with one-second ticks, and onFinish restores the original label.
        // The isDestroyed checks stop button updates after the activity is gone, even though
        // onDestroy also cancels the timer.
        countDownTimer = new CountDownTimer(5 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isDestroyed()) {
                    num--;
                    btn.setText(closeStr + " (" + num + ")");
                }
            }

            @Override
            public void onFinish() {
                if (!isDestroyed()) {
                    btn.setText(closeStr);
                }
            }
        };
        countDownTimer.start();
    }

    public abstract Class getTargetClass();
}
