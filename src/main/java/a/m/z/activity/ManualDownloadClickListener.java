/*
 * Download button handler for a manual selection. It reads the selector's position, checks it
 * against the record list, and wraps the chosen Record in a one-element list. If permission is
 * granted at once it downloads that list; otherwise ManualPermissionCallback holds the list for
 * the permission path. Out-of-range positions show a short G0 toast.
 */
package a.m.z.activity;

import a.m.z.R;

import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;
import unnamed.ConfirmHelper;
import unnamed.MediaReporter;
import unnamed.MessageUtils;

//下载按钮的监听器
class ManualDownloadClickListener implements View.OnClickListener {

    final ChromeActivity activity;
    final ArrayList records;
    final BottomDialog dialog;

    ManualDownloadClickListener(ChromeActivity activity,
                                       ArrayList records,
                                       BottomDialog dialog) {
        this.activity = activity;
        this.records = records;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a selector there is no position, so the tap does nothing, not even logging.
        if (activity.selector == null) { return; }
        int position = activity.selector.getPosition();
        // Bounds check: with 3 records, positions 0 to 2 download, while -1 or 3 fall through to
        // the toast.
        if (position >= 0 && position < records.size()) {
            Record record = (Record) records.get(position);
            ArrayList<Record> list = new ArrayList<>();
            list.add(record);
            // The one-element list goes to the callback too, so a later grant downloads the same
            // record.
            if (ConfirmHelper.checkPermission(activity, new ManualPermissionCallback(this, list))) {
                // 开始下载流程
                activity.downloadItems(1, list, dialog);
            }
            // Logging happens for every in-range tap, whatever the permission result.
            MediaReporter.logEvent(activity, "main page", "manual draw:click download");
        } else {
            MessageUtils.showToast(activity, activity.getString(R.string.G0), Toast.LENGTH_SHORT);
        }
    }

}
