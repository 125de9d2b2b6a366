package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The ad library's stored configuration: plain values (e.g. "native_ads_config"), the analytics
 * switch JSON, the region code and, per placement key, the source order of interstitial, banner
 * and native lists. Empty until a configuration has been stored.
 */
public class ConfigStore {
    private static final String PREFS = "obrobex_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getConfigJson(Context context) {
        return getString(context, "config", "");
    }

    public static int getRegionCode(Context context) {
        return prefs(context).getInt("region", 0);
    }

    public static String getSourceOrder(Context context, String positionKey) {
        return orderOf(context, "interstitial_order", positionKey);
    }

    public static String getBannerSourceOrder(Context context, String positionKey) {
        return orderOf(context, "banner_order", positionKey);
    }

    public static String getNativeSourceOrder(Context context, String positionKey) {
        return orderOf(context, "native_order", positionKey);
    }

    // Each order is a JSON object from placement key to the JSON array of source keys.
    private static String orderOf(Context context, String orderKey, String positionKey) {
        String json = getString(context, orderKey, "");
        if (json.isEmpty()) {
            return "";
        }
        try {
            Object order = new JSONObject(json).opt(positionKey);
            return order == null ? "" : order.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
