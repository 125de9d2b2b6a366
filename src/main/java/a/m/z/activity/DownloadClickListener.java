/*
 * Handles a tap on a download button for an item chosen by position from a list shown in a bottom
 * dialog. It logs the tap and checks permission; when the check passes at once, it downloads if
 * the activity accepts the position and list, and otherwise shows the G0 string as a long toast.
 * DownloadPermissionCallback repeats these same steps for the permission path.
 */
package a.m.z.activity;

import a.m.z.R;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;
import unnamed.ConfirmHelper;
import unnamed.MediaReporter;
import unnamed.MessageUtils;

class DownloadClickListener implements View.OnClickListener {

    final ChromeActivity activity;
    final int position;
    /**
     * Raw list passed on unchanged to canDownload and downloadItems.
     */
    final ArrayList list;
    final BottomDialog dialog;

    DownloadClickListener(ChromeActivity activity, int position, ArrayList list, BottomDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MediaReporter.logEvent(activity, "main page", "draw view:click download");
        // 检查权限
        if (ConfirmHelper.checkPermission(activity, new DownloadPermissionCallback(this))) {
            if (activity.canDownload(position, list)) {
                activity.downloadItems(position, list, dialog);
            } else {
                MessageUtils.showToast(activity, activity.getString(R.string.G0), Toast.LENGTH_LONG);
            }
        }
    }

}
