package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Takes an ad card view out of the list row it was shown in, so it can be shown elsewhere or
 * dropped.
 */
public class CardViewCleaner {
    public static void clean(View card) {
        detachFromParent(card);
    }

    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
