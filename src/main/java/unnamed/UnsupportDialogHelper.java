/*
 * Logs the device's ARM and x86 flags, the isCnUser result and whether the Play Store package is
 * enabled. It then shows a dialog, and every way of closing it finishes the activity. One button
 * also opens FeedbackActivity with the given json.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.feedback.FeedbackActivity;

import java.util.Map;
import java.util.TreeMap;

import video.player.videoplayes.R;

public class UnsupportDialogHelper {
    public static View inflateView(Context context, int viewId) {
        // With a null root, the layout params of the layout's own root are not applied.
        return LayoutInflater.from(context).inflate(viewId, null);
    }

    public static void showUnsupportedDialog(Activity activity, String json) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        final boolean arm = AppUtils.isArm();
        final boolean x86 = AppUtils.hasX86Abi();
        final boolean isCNUser = TimeFormatter.isCnUser(AppContext.getAppContext());
        final boolean isGPInstalled = AppUtils.isAppEnabled(AppContext.getAppContext(), "com.android.vending");
        Map<String, String> props = new TreeMap<>();
        props.put("iVWum9Ua5B", String.valueOf(isCNUser));
        props.put("rJt3BHcUol", String.valueOf(isGPInstalled));
        props.put("IaZVv3716J", String.valueOf(arm));
        props.put("dYwOsCC8I0", String.valueOf(x86));
        EventLogger.logUserProperties("UnSupportDialog", props);
        // True when exactly one of arm and x86 holds. With both or neither, only the message tc is
        // set.
        if ((arm && !x86) || (!arm && x86)) {
            dialog.setTitle(R.string.tc).setMessage(R.string.a7w);
            // For example, arm only, isCnUser true and the Play Store disabled give a store button
            // and return early, which skips the shared buttons below.
            if (isCNUser && !isGPInstalled) {
                dialog.setPositiveButton("Google Play", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TimeFormatter.openStorePage(activity, activity.getPackageName(), null);
                    }
                }).setNegativeButton(R.string.dm, null).setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fires on any close, including the store button and a back press, so this
                        // branch also finishes the activity.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }).show();
                return;
            }
        } else {
            dialog.setMessage(R.string.tc);
        }
        dialog.setPositiveButton(R.string.u0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel triggers the OnCancelListener below, which finishes the activity.
                dialog.cancel();
            }
        }).setNegativeButton(R.string.kv, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss does not trigger the cancel listener, so the activity is finished here
                // before the feedback screen starts.
                dialog.dismiss();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                FeedbackActivity.FeedbackLauncher.start(activity, json);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }).show();
    }

}
