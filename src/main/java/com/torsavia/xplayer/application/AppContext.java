/*
 * Process-wide ContextWrapper singleton that owns a main-thread Handler and caches an availability
 * check. It forwards locale work to XPlayerApplication when that exists, and runs one countdown
 * that broadcasts its progress on the default EventBus. install must run first: it stores the
 * context, builds the instance and creates the Handler that removeCallback, runOnMain and
 * postDelayed use.
 */
package com.torsavia.xplayer.application;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.StringUtils;
import unnamed.TimestampFlag;

public class AppContext extends ContextWrapper {
    private static Context appContext;
    private static AppContext instance;
    private Boolean availableCache;
    private CountDownTimer countDown;
    private Handler handler;
    private long remainingMs;
    private boolean ticking = false;
    private boolean busy;

    private AppContext(Context base) {
        super(base);
    }

    public static void install(Context context) {
        // Only the first call does anything, so AppBootstrap.init, reached through initHandler,
        // runs once per process.
        if (instance == null) {
            appContext = context;
            instance = new AppContext(context);
            getInstance().initHandler();
        }
    }

    public static void applyLocale(Resources resources, Locale locale) {
        if (XPlayerApplication.instance != null) {
            XPlayerApplication.updateLocale(resources, locale);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AppContext getInstance() {
        return instance;
    }

    private Boolean enabledCache;

    /**
     * The result is cached in enabledCache, and computeAvailable caches StringUtils.isEnabled in
     * availableCache, so the check itself runs at most once.
     */
    public boolean isAvailable() {
        if (enabledCache == null) {
            enabledCache = computeAvailable();
        }
        return enabledCache;
    }

    public void removeCallback(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }

    public void cancelTimer() {
        CountDownTimer countDownTimer = this.countDown;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Unlike a natural finish, cancelling posts no final TimestampFlag, so listeners are not
        // told the countdown ended.
        this.countDown = null;
        setTicking(false);
    }

    public void clearAvailableCache() {
        // Sets false rather than null, so isAvailable keeps returning false afterwards instead of
        // recomputing.
        this.enabledCache = false;
    }

    public Locale getLocale() {
        XPlayerApplication app = XPlayerApplication.instance;
        if (app != null) {
            return app.getLocale();
        }
        return null;
    }

    public boolean computeAvailable() {
        if (this.availableCache == null) {
            this.availableCache = StringUtils.isEnabled(this);
        }
        return this.availableCache;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public boolean isTicking() {
        return this.ticking;
    }

    public void initHandler() {
        this.handler = new Handler(Looper.getMainLooper());
        instance = this;
        AppBootstrap.init(appContext);
    }

    public void attachToApp(Context context) {
        XPlayerApplication app = XPlayerApplication.instance;
        if (app != null) {
            app.updateContext(context);
        }
    }

    public void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        this.handler.postDelayed(runnable, delayMs);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setTicking(boolean ticking) {
        this.ticking = ticking;
    }

    public void startTimer(long durationMs) {
        // Only one countdown exists at a time: a running one is cancelled and replaced. With
        // durationMs 5000 the timer ticks about once a second and posts TimestampFlag with the
        // remaining milliseconds and false. At the end it posts TimestampFlag(0, true) and clears
        // its state.
        if (this.countDown != null) {
            this.countDown.cancel();
        }
        this.countDown = new CountDownTimer(durationMs, 1000L) {
            @Override
            public void onFinish() {
                setTicking(false);
                EventBus.getDefault().post(new TimestampFlag(0L, true));
                countDown = null;
                remainingMs = 0L;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                setTicking(true);
                remainingMs = millisUntilFinished;
                EventBus.getDefault().post(new TimestampFlag(millisUntilFinished, false));
            }
        };
        this.countDown.start();
    }
}
