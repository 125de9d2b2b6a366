/*
 * Holds the text, image and link of one clickable entry. Its click listener opens the market page
 * for url, adding a referrer parameter built from AdManager.appId.
 */
package unnamed;

import com.torsavia.adcool.AdManager;

import android.content.Context;
import android.view.View;

class ClickableItem {
    String actionLabel;
    String title;
    String url;
    boolean visible;
    String imageUrl;
    String subtitle;

    int position;

    private void openUrl(Context context, View v) {
        MarketHelper.openMarket(context, url, "&referrer=utm_source%3D" + AdManager.appId);
    }

    View.OnClickListener createClickListener(final Context context) {
        return v -> openUrl(context, v);
    }
}
