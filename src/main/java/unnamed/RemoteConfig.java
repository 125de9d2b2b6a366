/*
 * Singleton that reads typed remote values from FirebaseHelper.getCloudConfig, handing the
 * caller's default to each lookup.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.hosting.RemoteHostingConfig;

public class RemoteConfig implements PreferenceReader {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public static int getRateType() {
        // Passes 2 as the default for the rateType key.
        return getInstance().getInt("rateType", 2);
    }

    /**
     * The remote hosting config's JSON as last fetched (its cache); empty before the first fetch.
     */
    public static String getConfigJson(Context context) {
        return RemoteHostingConfig.getInstance().getPreferences(context).getString("hosting_config", "");
    }

    /**
     * Reloads only the ad timing values held by AdSettings; nothing else here is refreshed.
     */
    public static void refreshConfig() {
        AdSettings.getInstance().loadAdTimes();
    }

    @Override
    public int getInt(String key, int defValue) {
        return FirebaseHelper.getCloudConfig().optInt(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        // Shares readStringValue, so both string paths read the same config.
        return readStringValue(key, defValue);
    }

    public boolean readBoolean(String key, boolean def) {
        return FirebaseHelper.getCloudConfig().optBoolean(key, def);
    }

    public String readStringValue(String key, String def) {
        return FirebaseHelper.getCloudConfig().optString(key, def);
    }
}
