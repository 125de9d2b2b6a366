/*
 * Bottom-sheet prompt whose title, message, button text and icon come from resources, and whose
 * confirm action opens notification settings through NotificationHelper. show() gates the parent's
 * display and returns false in three cases: less than a day has passed since the value read from
 * getResumePosition, RemoteConfigCache's stored flag is off, or notifications are already enabled.
 * After a successful display it stores 2 through setRotation and the current time through
 * setCacheSize, then persists the settings.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;

import com.torsavia.xplayer.StringCipher;

public class BatteryOptimizationPrompt extends BottomSheetPrompt {

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.c);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.l);
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(R.string.b);
    }

    @Override
    public int getIconRes() {
        return R.drawable.o;
    }

    @Override
    public void onConfirm(Context context) {
        NotificationHelper.getInstance().openNotificationSettings(context);
    }

    @Override
    public void onDismissed(Context context) {
    }

    @Override
    public boolean show(Context context) {

        // 24 * 60 * 60 * 1000L is one day in milliseconds. For example, a stored value one hour
        // old gives a difference of 3600000, which is below 86400000, so the prompt is not shown.
        if (System.currentTimeMillis() - PlayerSettings.getInstance(context).getResumePosition() < 24 * 60 * 60 * 1000L) {
            return false;
        }
        if (!RemoteConfigCache.isStoredFlagEnabled(context)) {
            return false;
        }
        if (NotificationHelper.getInstance().isNotificationEnabled(context)) {
            return false;
        }
        // Settings are written only when the base class reports that the prompt was actually
        // shown.
        boolean shown = super.show(context);
        if (shown) {
            PlayerSettings.getInstance(context).setRotation(2);
            PlayerSettings.getInstance(context).setCacheSize(System.currentTimeMillis());
            PlayerSettings.getInstance(context).persist(context);
        }
        return shown;
    }

    @Override
    public String getKey() {
        return StringCipher.decrypt("");
    }
}
