/*
 * Builds one RateConfig from the context at construction time: the RTL flags, a Play Store URL for
 * this app's package, the Play Store package and the default title. Callers may override the store
 * and text settings before show() passes the config to a new DefaultRateDialog. openStore is
 * static, so the dialog code calls it directly with the same config.
 */
package dev.zaldadex.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import unnamed.RateConfig;
import unnamed.RateDialogListener;

public class RateManager {


    /**
     * These public static values are read only when a manager is constructed, so changing one
     * affects only managers created afterwards.
     */
    public static String googlePlayPackage = "com.android.vending";
    public static String huaweiAppMarketPackage = "com.huawei.appmarket";
    /**
     * Each manager has one config object, and it is passed by reference to every dialog it shows.
     */
    RateConfig config = null;

    public RateManager(Context context, boolean showInGooglePlayStore, boolean isCustomDialog) {
        config = new RateConfig();
        config.rtlLanguage = isRtlLanguage(context);
        config.supportsRtl = supportsRtl(context);
        config.autoOpenStore = showInGooglePlayStore;
        config.customDialog = isCustomDialog;
        config.storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        config.storePackage = googlePlayPackage;
        config.title = context.getResources().getString(R.string.rate_title);
    }

    /**
     * The first attempt targets storePackage when one is set. If starting the activity throws, for
     * example because that app is missing, it retries with no package and the NEW_TASK flag so any
     * handler of the URL can open it; a second failure is only printed.
     */
    public static void openStore(final Context context, RateConfig conf) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(conf.storeUrl));
            if (!TextUtils.isEmpty(conf.storePackage)) {
                intent.setPackage(conf.storePackage);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(conf.storeUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private boolean isRtlLanguage(Context context) {
        boolean isRtl = false;
        try {
            // Arabic, Hebrew under its code "iw", Persian and Urdu count as RTL; any error while
            // reading the locale leaves the result false.
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
            isRtl = language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isRtl;
    }

    private boolean supportsRtl(Context context) {
        // Reads the supportsRtl flag from the app's manifest through its ApplicationInfo.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
    }

    public void updateConfig(String storeUrl, String packageName, @StringRes int storeHintResId, @StringRes int msgResId) {
        // An empty string or a zero resource id leaves the current value unchanged, so callers can
        // override just some of the fields.
        if (!TextUtils.isEmpty(storeUrl)) {
            config.storeUrl = storeUrl;
        }
        if (!TextUtils.isEmpty(packageName)) {
            config.storePackage = packageName;
        }
        if (storeHintResId != 0) {
            config.storeHintRes = storeHintResId;
        }
        if (msgResId != 0) {
            config.messageRes = msgResId;
        }
    }

    /**
     * set the config title.
     */
    public void setTitle(@NonNull String title) {
        config.title = title;
    }

    /**
     * show the dialog.
     */
    public void show(@NonNull Context context, @NonNull RateDialogListener exceptionListener) {
        // A new dialog object for each call means selectedRating starts at 0 every time, while the
        // config is shared across calls.
        new DefaultRateDialog().show(context, config, exceptionListener);
    }

}
