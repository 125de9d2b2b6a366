/*
 * A bottom-sheet prompt whose confirm action opens battery settings through
 * BatteryOptimizationHelper, with a message built around the detail text. The show override adds a
 * cooldown check and a battery check before the base prompt runs. On success it saves the current
 * time through PlayerSettings, so the cooldown check has a time to compare against the next time
 * round.
 */
package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;

import com.torsavia.xplayer.StringCipher;

public class PromoItem extends BottomSheetPrompt {
    private final String detail;

    public PromoItem(String detail) {
        this.detail = detail;
    }

    @Override
    public void onConfirm(Context context) {
        BatteryOptimizationHelper.getInstance().openBatterySettings(context);
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(R.string.b);
    }

    @Override
    public String getMessage(Context context) {
        // The detail string given to the constructor is placed into the message resource as its
        // format argument.
        return context.getString(R.string.y, detail);
    }

    @Override
    public String getKey() {
        return StringCipher.decrypt("");
    }

    @Override
    public int getIconRes() {
        return R.drawable.o;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.c);
    }

    @Override
    public void onDismissed(Context context) {

    }

    @Override
    public boolean show(Context context) {
        // The prompt is refused if less than 24 hours (86,400,000 ms) have passed since the time
        // value stored under getCacheSize.
        if (System.currentTimeMillis() - PlayerSettings.getInstance(context).getCacheSize() < 24 * 60 * 60 * 1000) {
            return false;
        }

        // It is not shown either when the app is already exempt from battery optimization.
        if (BatteryOptimizationHelper.getInstance().isIgnoringBatteryOptimizations(context)) {
            return false;
        }

        boolean success = super.show(context);

        if (success) {
            // The settings are only updated and persisted when the base class reports the prompt
            // as shown.
            PlayerSettings.getInstance(context).setVolumeMode(2);
            PlayerSettings.getInstance(context).setResumePosition(System.currentTimeMillis());
            PlayerSettings.getInstance(context).persist(context);
        }

        return success;
    }
}
