package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out rewarded-video loaders over the "ADID_RV" unit list. A loader that is still loading
 * or loaded (and not expired) is shared; a released one removes itself.
 */
public class RewardAdProvider {
    @NonNull
    public static StringListPreference rewardedAdUnit = StringListPreference.EMPTY;

    private static RewardAdProvider instance;

    private final List<RewardedAdController> loaders = new ArrayList<>();

    public static synchronized RewardAdProvider getInstance() {
        if (instance == null) {
            instance = new RewardAdProvider();
        }
        return instance;
    }

    public RewardedAdController load(RewardedAdController.Listener listener, Activity activity) {
        for (RewardedAdController loader : loaders) {
            if (!loader.isReleased() && !loader.isExpired()) {
                loader.setListener(listener);
                return loader;
            }
        }
        RewardedAdController loader = new RewardedAdController(activity, rewardedAdUnit);
        loader.setListener(listener);
        loaders.add(loader);
        loader.load();
        return loader;
    }

    void remove(RewardedAdController loader) {
        loaders.remove(loader);
    }
}
