package unnamed;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.RateMainLife;

import video.player.videoplayes.R;

/**
 * The main screen's share-the-app offer: registers the main-page prompts (share dialog, then rate,
 * then the pending feedback follow-up) on the activity's lifecycle, once per activity.
 */
public class ShareHelper {
    private static Activity registered;
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void register(LifecycleOwner owner) {
        if (activity == null || registered == activity) {
            return;
        }
        registered = activity;
        owner.getLifecycle().addObserver(new RateMainLife(activity, activity.getString(R.string.app_name),
                activity.getPackageName(), new SupportNavigator()));
    }
}
