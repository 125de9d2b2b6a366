/*
 * Holds one shared ad view and its loader, and puts that view into a caller's container only while
 * the player volume setting is zero. getInstance creates the object lazily. release destroys the
 * loader, drops the view and clears the shared object, so the next getInstance starts fresh.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torsavia.xplayer.StringCipher;

public class AdManager {
    private static AdManager instance;
    private WaterfallAdLoader controller;
    private View adView;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void release(Activity activity) {
        if (controller != null) {
            controller.destroy(activity);
            controller = null;
        }
        adView = null;
        instance = null;
    }

    public void detachFromParent() {
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                // Removes every child of the ad view's current parent, not only the ad view.
                parent.removeAllViews();
            }
        }
    }

    public boolean attachTo(Activity activity, ViewGroup container) {
        try {
            if (PlayerSettings.getInstance(activity).getVolume() != 0) return false;
            detachFromParent();
            if (adView != null) {
                container.removeAllViews();
                // Makes sure the view has no parent before addView, which throws while a child is
                // still attached elsewhere.
                detachFromParent();
                container.addView(adView);
                com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
