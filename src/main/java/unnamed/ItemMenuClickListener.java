/*
 * Handles taps on a record's bottom-sheet menu built by RecordListAdapter.showBottomSheet, picking
 * the action from the tapped view's id. Each branch logs a "Finished Fragment" event and then acts
 * on the one record, using the adapter's activity, fragment and caches. Whatever was tapped, the
 * adapter's current bottom sheet is dismissed at the end.
 */
package unnamed;

import a.m.z.R;

import android.content.DialogInterface;
import android.supprot.design.widgit.vo.Record;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

class ItemMenuClickListener implements View.OnClickListener {
    /**
     * Read for its package-visible activity, fragment, info cache and current bottom sheet.
     */
    final RecordListAdapter adapter;
    final Record record;

    ItemMenuClickListener(RecordListAdapter adapter, Record record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.y3) {
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "click Lock");
            // The value returned by lock is kept on the fragment as its pending request.
            adapter.fragment.pendingRequest = RecordManager.getInstance().lock(adapter.fragment, record, true);
        } else if (id == R.id.u3) {
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "click AddToPlayList");
            RecordManager.getInstance().addToPlaylist(adapter.activity, record);
        } else if (id == R.id.A3) {
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "click share");
            // The share runs here when confirm returns true; otherwise it comes from
            // ShareConfirmCallback.onConfirmed with the same arguments.
            if (ConfirmHelper.confirm(adapter.activity, new ShareConfirmCallback(this))) {
                FileUtils.shareRecord(adapter.activity, record, adapter.activity.getPackageName(), adapter.activity.getString(R.string.l));
            }
        } else if (id == R.id.z3) {
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "rename");
            FileRenameListener listener = null;
            // Only file types 2 and 4 get a rename listener, which moves RecordManager's path
            // entry from the old file to the new one. Other types rename with a null listener.
            if (record.getFileType() == 2 || record.getFileType() == 4) {
                listener = new FileRenameListener() {
                    @Override
                    public void onRenamed(File oldFile, File newFile) {
                        // A null file on either side skips the path update.
                        if (oldFile == null || newFile == null) {
                            return;
                        }
                        RecordManager.getInstance().updatePath(oldFile.getPath(), newFile.getPath());
                    }
                };
            }
            FileUtils.showRenameDialog(adapter.activity, record, adapter.activity.getString(R.string.k), adapter.activity.getString(R.string.q), adapter, adapter.infoCache, listener);
        } else if (id == R.id.x3) {
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "go to website");
            DownloadTaskUtils.openMainWithTask(adapter.activity, record.getFatherLink());
        } else if (id == R.id.w3) {
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "download location");
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setTitle(adapter.activity.getString(R.string.Z0));
            builder.setMessage(record.getFilePath(adapter.activity));
            // The handler is empty; tapping the button just closes the dialog.
            builder.setPositiveButton(adapter.activity.getString(R.string.i), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Copies the shown path to the clipboard.
            builder.setNegativeButton(adapter.activity.getString(R.string.D), new ShowPathClickListener(this));
            DialogUtils.createDialog(adapter.activity, builder);
        } else if (id == R.id.v3){
            MediaReporter.logEvent(adapter.activity, "Finished Fragment", "delete");
            adapter.confirmDelete(record);
        }


        // Runs after every branch, including unmatched ids, so the sheet does not stay open after
        // a tap.
        adapter.bottomSheetDialog.dismiss();
    }
}
