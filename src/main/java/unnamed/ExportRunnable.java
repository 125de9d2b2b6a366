/*
 * Runs on the executor that ExportViewModel.share hands it to. It passes the report text to the
 * sender's prepareReport and prints any exception. Afterwards, even if that call failed, it posts
 * a UiCallback to the activity's UI thread when an activity is present.
 */
package unnamed;

import android.app.Activity;

class ExportRunnable implements Runnable {
    final ExportViewModel viewModel;
    final FeedbackSender sender;
    final Activity activity;
    final StringBuilder report;

    ExportRunnable(ExportViewModel viewModel, FeedbackSender sender, Activity activity, StringBuilder report) {
        this.viewModel = viewModel;
        this.sender = sender;
        this.activity = activity;
        this.report = report;
    }

    @Override
    public void run() {
        try {
            sender.prepareReport(activity, report.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (activity != null) {
                activity.runOnUiThread(new UiCallback(this));
            }
        }
    }
}
