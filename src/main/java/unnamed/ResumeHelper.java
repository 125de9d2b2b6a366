package unnamed;

import android.app.Activity;

/**
 * What the main screen offers when it comes back to the front while the policy dialog is not
 * up (FileExplorerActivity.onResume): the rate prompt, when RateManager's stage, launch count and
 * remind interval call for it.
 */
public class ResumeHelper {
    public static void showOnResume(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            new RateManager().tryShowRate(activity, null);
        }
    }
}
