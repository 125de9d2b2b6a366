package com.obrobex.baseadlib;

import android.content.Context;
import android.supprot.design.hosting.RemoteHostingConfig;

import unnamed.Callbacks;
import unnamed.ConsentManager;

/**
 * Loads the promoted-apps list (a JSON array under "promote_apps" in the remote hosting config)
 * into the ad layer's store, where PromoAppRepository reads it; tells the callback whether it
 * changed.
 */
public class PromoteDataLoader {
    public static void load(Context context, Callbacks.BooleanCallback callback) {
        String json = RemoteHostingConfig.getInstance().getString(context, "promote_apps", "");
        boolean changed = !json.equals(ConsentManager.getAppsJson(context));
        if (changed) {
            ConsentManager.setAppsJson(context, json);
        }
        callback.onCallback(changed);
    }
}
