package unnamed;

/**
 * Defaults of the ad policy that AdSettings uses when the remote policy has no value. Set by
 * AppBootstrap before AdManager.init.
 */
public class FetchOptions {
    /** Splash ad wait in ms ("splashTime"). */
    int splashTime;
    /** Seconds between full-screen ads ("ADTimeSpaceFull"). */
    int fullAdInterval;
    /** Seconds between splash ads ("ADTimeSpaceSplash"). */
    int splashAdInterval;
    /** No-ad grace period for splash and full-screen ads ("ADNoSplashAdTime", "ADNoFullAdTime"). */
    int noSplashAdTime;
    int noFullAdTime;
    /** Defaults of the "ADMute" and "ADLazyInitAdmob" switches. */
    boolean adMute;
    boolean lazyInitAdmob;

    public void setShowProgress(boolean mute) {
        adMute = mute;
    }

    public void setTimeoutMs(int ms) {
        splashTime = ms;
    }

    public void setDelayMs(int seconds) {
        splashAdInterval = seconds;
    }

    public void setIntervalMs(int seconds) {
        fullAdInterval = seconds;
    }

    public void setRetryCount(int noAdTime) {
        noSplashAdTime = noAdTime;
        noFullAdTime = noAdTime;
    }
}
