/*
 * Permission callback for ManualDownloadClickListener that downloads the prepared one-record list
 * with position 1 and the listener's dialog once permission is granted.
 */
package a.m.z.activity;

import java.util.ArrayList;

import unnamed.ConfirmHelper;

class ManualPermissionCallback implements ConfirmHelper.Callback {

    final ManualDownloadClickListener listener;
    final ArrayList list;

    ManualPermissionCallback(ManualDownloadClickListener listener, ArrayList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void onPermissionGranted() {
        // Passes the same fixed position 1 as the listener's direct download path.
        listener.activity.downloadItems(1, list, listener.dialog);
    }

}
