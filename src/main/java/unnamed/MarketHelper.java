package unnamed;

import android.content.Context;

/**
 * Opens a store page with a referrer: BaseLinkHandler's openMarket, with the referrer as the
 * target it appends.
 */
public class MarketHelper extends BaseLinkHandler {

    private final String referrer;

    private MarketHelper(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String resolveTarget(Context context) {
        return referrer;
    }

    public static void openMarket(Context context, String packageName, String referrer) {
        new MarketHelper(referrer).openMarket(context, packageName, true);
    }
}
