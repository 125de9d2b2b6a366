package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * One ad network adapter of the mediation layer (WaterfallAdLoader creates it by class name from an
 * AdUnit): it loads one ad for the unit and reports through LoadListener.
 */
public abstract class BaseTask {
    protected final Object lock = new Object();

    public interface LoadListener {
        /** The ad loaded; view is null for a full-screen ad. */
        void onAdLoaded(Context context, View view);

        void onAdFailed(Context context, AdLoadError error);

        void onAdClicked(Context context);

        void onAdShown(Context context);

        void onAdDismissed(Context context);
    }

    public abstract void loadAd(Activity activity, AdUnit request, LoadListener listener);

    public abstract void destroy(Activity activity);

    /** Adapter name and unit, for the ad log. */
    public abstract String describe();

    /** The last part of a unit id ("ca-app-pub-1/123" gives "123"), "" for none. */
    protected String formatId(String id) {
        if (id == null) {
            return "";
        }
        int slash = id.lastIndexOf('/');
        return slash >= 0 ? id.substring(slash + 1) : id;
    }
}
