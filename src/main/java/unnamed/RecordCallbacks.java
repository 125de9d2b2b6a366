/*
 * Forwards RetryManager events for a record: on start the download is begun again through
 * TaskStatusListener with its flag false, and on finish the file and records for that link are
 * deleted, both using the wrapped callbacks' context.
 */
package unnamed;

import android.supprot.design.widgit.vo.Record;

class RecordCallbacks implements RetryManager.RetryListener {
    final DownloadCallbacks callbacks;
    RecordCallbacks(DownloadCallbacks downloadCallbacks) {
        this.callbacks = downloadCallbacks;
    }

    @Override
    public void onRetryStart(Record record) {
        TaskStatusListener.getInstance().startDownload( this.callbacks.context, record, false);
    }

    @Override
    public void onRetryFinish(Record record) {
        DownloadTaskUtils.deleteFileAndRecords( this.callbacks.context, record.getDownloadLink(), record.getFilePath( this.callbacks.context));
    }
}
