/*
 * Sends Firebase Analytics events unless a stored JSON config turns them off or an optional
 * caller-supplied filter rejects them. The first logEvent call with a non-null context reads the
 * enable_FBA flag and caches the answer in a static field, so later config changes are not picked
 * up. The filter, by contrast, is consulted on every call.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import unnamed.ConfigStore;

public class FirebaseLogger {

    public interface LogFilter {
        boolean isAllowed();
    }

    private static Boolean enabled = null;

    private static LogFilter filter = null;

    /**
     * Defaults to true whenever it can't tell. A null context, an empty config, a config without
     * enable_FBA, or any parse or type error all enable logging. Only an enable_FBA that is
     * present and not 1 disables it.
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return true;
        }
        String cfg = ConfigStore.getConfigJson(context);
        if (!cfg.equals("")) {
            try {
                JSONObject obj = new JSONObject(cfg);
                if (obj.has("enable_FBA")) {
                    if (obj.getInt("enable_FBA") == 1) {
                        return true;
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void logEvent(Context context, String name, String[] keys, Object[] values) {
        if (context == null) {
            return;
        }
        if (enabled == null) {
            enabled = isEnabled(context);
        }
        if (!enabled) {
            return;
        }
        if (filter != null) {
            if (!filter.isAllowed()) {
                return;
            }
        }
        try {

            Bundle bundle = new Bundle();
            if (keys != null && values != null) {
                // Keys and values are paired by index, and values that are neither String nor Long
                // are skipped. If values is shorter than keys, the index error is caught and the
                // event is not sent.
                for (int i = 0; i < keys.length; i++) {
                    if (values[i] instanceof String) {
                        bundle.putString(keys[i], (String) values[i]);
                    } else if (values[i] instanceof Long) {
                        bundle.putLong(keys[i], (Long) values[i]);
                    }
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSelectContent(Context context, String type, String item) {
        logEvent(context, "select_content", new String[]{"content_type", "item_id"}, new String[]{type, item});
    }


    /**
     * The filter applies to all later logEvent calls; null removes it.
     */
    public static void setLogFilter(LogFilter f) {
        filter = f;
    }
}
