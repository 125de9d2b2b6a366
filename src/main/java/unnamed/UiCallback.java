/*
 * Runs on the UI thread after ExportRunnable. If sendByEmail succeeds, it sets the shared exported
 * flag and, when a folder is set, logs two events with the report minus its last line. The
 * activity is finished in every case.
 */
package unnamed;

import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

class UiCallback implements Runnable {
    final ExportRunnable runnable;

    UiCallback(ExportRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable.sender.sendByEmail(runnable.viewModel.context, runnable.report.toString())) {
            ExportViewModel.exported = true;
            if (!TextUtils.isEmpty(runnable.viewModel.folder)) {
                MediaReporter.logEvent(runnable.viewModel.context, runnable.viewModel.folder,
                        StringCipher.decrypt(""));
                MediaReporter.logEvent(runnable.viewModel.context, runnable.viewModel.folder,
                        StringCipher.decrypt("") + selectedOptions(runnable.report.toString()));
            }
        }
        runnable.activity.finish();
    }

    private static String selectedOptions(String report) {
        // Keeps text through the last newline, dropping the password that share appended last;
        // with no newline the result is "".
        return report.substring(0, report.lastIndexOf('\n') + 1);
    }
}
