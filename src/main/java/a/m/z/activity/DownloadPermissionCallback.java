/*
 * Permission callback for DownloadClickListener that, once permission is granted, runs the same
 * check-then-download steps with the listener's saved activity, position, list and dialog.
 */
package a.m.z.activity;

import a.m.z.R;

import android.widget.Toast;

import unnamed.ConfirmHelper;
import unnamed.MessageUtils;

class DownloadPermissionCallback implements ConfirmHelper.Callback {

    final DownloadClickListener listener;

    DownloadPermissionCallback(DownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPermissionGranted() {
        if (listener.activity.canDownload(listener.position, listener.list)) {
            listener.activity.downloadItems(listener.position, listener.list, listener.dialog);
        } else {
            // Same long G0 toast the listener shows when canDownload rejects the request.
            MessageUtils.showToast(listener.activity, listener.activity.getString(R.string.G0), Toast.LENGTH_LONG);
        }
    }

}
