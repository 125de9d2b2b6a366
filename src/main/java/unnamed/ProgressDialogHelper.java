/*
 * Manages one shared ProgressDialog held in a static field. showOrUpdateProgress changes the
 * message of a showing dialog or else shows one, and the dismiss methods close it and drop it.
 * Failures while showing fall back to dismissing, so a broken dialog is not kept.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    /**
     * Shared across all callers; a later show reuses the existing dialog whenever it is not null.
     */
    private static ProgressDialog dialog;

    public static void dismissProgress(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgressAndReset(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            // The body is the same as dismissProgress. On failure it retries through
            // dismissProgress, which clears the field unless that attempt throws again.
            dismissProgress(context);
            e.printStackTrace();
        }
    }

    public static void showOrUpdateProgress(Context context, String message, boolean cancel) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage(message + "");
            } else {
                ProgressDialogHelper.showProgress(context, message, cancel);
            }
        } catch (Exception e) {
            dismissProgress(context);
            e.printStackTrace();
        } catch (Error error) {
            dismissProgress(context);
            error.printStackTrace();
        }
    }

    private static void showProgress(Context context, String message, boolean cancel) {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
            } 
            dialog.setCancelable(cancel);
            // Appending "" turns a null message into the text "null" instead of passing null.
            dialog.setMessage(message + "");
            dialog.show();
        } catch (Exception e) {
            dismissProgress(context);
            e.printStackTrace();
        } catch (Error error) {
            dismissProgress(context);
            error.printStackTrace();
        }
    }

}
