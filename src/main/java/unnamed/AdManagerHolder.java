/*
 * Holds a single lazily created AdManagerHolder, and destroyAd hands the activity to delegate only
 * when delegate is non-null.
 */
package unnamed;

import android.app.Activity;

public class AdManagerHolder extends AdManager2 {

    /**
     * The method is synchronized, so concurrent first calls still create exactly one instance.
     */
    public static synchronized AdManagerHolder getInstance() {
        if (AdManagerHolder.instance == null) {
            AdManagerHolder.instance = new AdManagerHolder();
        }
        return AdManagerHolder.instance;
    }

    private ActivityStub delegate;

    public void destroyAd(Activity activity) {
        if (delegate != null) {
            delegate.handleActivity(activity);
        }
    }

    private static AdManagerHolder instance;
}
