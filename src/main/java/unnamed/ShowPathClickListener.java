package unnamed;

import android.content.DialogInterface;

/**
 * Passes the record's file path to FileUtils.copyToClipboard under the label "path".
 */
class ShowPathClickListener implements DialogInterface.OnClickListener {
    final ItemMenuClickListener listener;

    ShowPathClickListener(ItemMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileUtils.copyToClipboard(listener.adapter.activity, "path", listener.record.getFilePath(listener.adapter.activity));
    }
}
