/*
 * Reads two on/off flags, "banner" and "card", from a JSON string stored under "native_ads_config"
 * and keeps them in the one shared instance handed out by the synchronized getInstance. Each flag
 * starts at -1 and is filled on the first query that finds a usable value. Only the value 1 counts
 * as enabled, so 0, 2 or an unread flag all answer false.
 */
package com.obrobex.admob;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigStore;

public class NativeAdConfig {
    private static NativeAdConfig instance;
    // -1 means the flag has not been read from the config yet
    private int cardFlag = -1;
    /**
     * Same -1 sentinel as cardFlag; read only by isBannerEnabled.
     */
    private int bannerFlag = -1;

    private NativeAdConfig() {
    }

    public static synchronized NativeAdConfig getInstance() {
        if (instance == null) {
            instance = new NativeAdConfig();
        }
        return instance;
    }

    public boolean isBannerEnabled(Context context) {
        // A flag stays -1, and so is looked up again on the next call, when the JSON lacks the key
        // or fails to parse. An empty stored string fixes it at 0 for the life of the instance.
        if (bannerFlag == -1) {
            String nativeConfig = ConfigStore.getString(context, "native_ads_config", "");
            if (!TextUtils.isEmpty(nativeConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(nativeConfig);
                    if (jsonObject.has("banner")) {
                        // optInt converts numeric strings, so "banner":"1" enables it. A value it
                        // can't convert becomes 0.
                        bannerFlag = jsonObject.optInt("banner", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                bannerFlag = 0;
            }
        }
        return bannerFlag == 1;
    }

    public boolean isCardEnabled(Context context) {
        if (cardFlag == -1) {
            String nativeConfig = ConfigStore.getString(context, "native_ads_config", "");
            if (!TextUtils.isEmpty(nativeConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(nativeConfig);
                    if (jsonObject.has("card")) {
                        // As with "banner", only an explicit "card" key ends the lookups. For
                        // {"banner":1}, cardFlag stays -1 and every call reparses the string.
                        cardFlag = jsonObject.optInt("card", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                cardFlag = 0;
            }
        }
        return cardFlag == 1;
    }
}
