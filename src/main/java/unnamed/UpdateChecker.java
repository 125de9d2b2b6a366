/*
 * Decides whether to offer an update to another package. checkUpdate reads an "update" object from
 * RemoteConfig's JSON. It requires a nonzero app_ver above the installed version code, a package
 * name that is not installed, and a message. It then shows a dialog on one of every five such
 * checks, using a counter kept in PlayerSettings. showUpdateDialog offers one button that starts
 * UpdateManager's download of that package and one that dismisses the dialog, and it logs each
 * choice.
 */
package unnamed;

import a.m.z.R;
import browser.app.ChromeApp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

/**
 * 更新检测
 */

public class UpdateChecker {
    private void showUpdateDialog(final Context context, final String packageName, String info) {
        if (BaseLinkHandler.isSideloaded(context)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.V0));
                builder.setMessage(info);
                builder.setPositiveButton(context.getString(R.string.i1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateManager.getInstance().startDownload(context, packageName);
                        MediaReporter.logEvent(context, "update dialog", "点击 update");
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(context.getString(R.string.k0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MediaReporter.logEvent(context, "update dialog", "点击 later");
                        dialog.dismiss();
                    }
                });
                DialogUtils.createDialog(context, builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkUpdate(Context context) {
        if (!BaseLinkHandler.isSideloaded(context)) {
            return;
        }

        String updateJsonStr = RemoteConfig.getConfigJson(context);
        if (TextUtils.isEmpty(updateJsonStr)) {
            return;
        }

        try {
            JSONObject rootObject = new JSONObject(updateJsonStr);
            if (!rootObject.has("update")) {
                return;
            }

            // optJSONObject returns null when "update" is not a JSON object. The optInt call then
            // throws, and the catch below logs and reports it.
            JSONObject updateObj = rootObject.optJSONObject("update");
            int newVersion = updateObj.optInt("app_ver", 0);
            String packageName = updateObj.optString("package", "");
            String info = updateObj.optString("info", "");
            // Missing fields fall back to 0 or to empty strings, so any one of them being absent
            // stops the check.
            if (newVersion == 0 || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(info)) {
                return;
            }

            if (newVersion <= ChromeApp.getVersionCode(context)) {
                return;
            }

            if (CommonUtils.isPackageInstalled(context, packageName)) {
                return;
            }

            // The counter is read before it is incremented, so values 0, 5, 10 and so on show the
            // dialog: the first qualifying check and every fifth one after it. The counter wraps
            // to 0 at 10000, which is itself a multiple of 5, so the rhythm continues unbroken.
            // persist then writes the counter back.
            int num = PlayerSettings.getInstance(context).getAudioIndex();
            if (num % 5 == 0) {
                showUpdateDialog(context, packageName, info);
            }

            PlayerSettings.getInstance(context).setAudioIndex(num + 1);
            if (PlayerSettings.getInstance(context).getAudioIndex() == 10000) {
                PlayerSettings.getInstance(context).setAudioIndex(0);
            }
            PlayerSettings.getInstance(context).persist(context);
        } catch (Exception e) {
            e.printStackTrace();
            MediaReporter.logEvent(context, "update dialog", "exception");
            ErrorReporter.getInstance().report(context, e);
        }
    }
}
