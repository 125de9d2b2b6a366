package unnamed;

import android.content.Context;

/**
 * 根据距上次记录的时间是否超过间隔来决定能否显示
 */
public class AdIntervalPolicy extends AbstractInterstitialAd {

    private static AdIntervalPolicy instance;

    /**
     * Created lazily, and synchronized so concurrent callers share one instance.
     */
    public static synchronized AdIntervalPolicy getInstance() {
        if (instance == null) {
            instance = new AdIntervalPolicy();
        }
        return instance;
    }


    @Override
    public boolean canShow(Context context) {

        // Interval is in milliseconds. Extended info replaces it with 5000 ms.
        int interval = RemoteConfigCache.getWriteTimeout(context);
        if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
            interval = 5000;
        }
        long playTime = PlayerSettings.getInstance(context).getTotalPlayTime();

        // Showing is allowed only when strictly more than interval has elapsed.
        return (System.currentTimeMillis() - playTime) > interval;
    }
}
