/*
 * Shows a modal error dialog that puts the given message into a formatted string resource. If the
 * context is an Activity, that Activity is finished when the user taps OK or cancels.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.supprot.design.widgit.R;

import androidx.appcompat.app.AlertDialog;

public class ErrorDialog {

    /**
     * Returns true once DialogUtils.createDialog has run without throwing. Any exception while
     * building or showing the dialog is printed and false is returned, so the caller can choose
     * another way to report the error.
     */
    public boolean showErrorDialog(Context context, String errorMessage) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(context.getString(R.string.F));
            alertDialog.setMessage(context.getString(R.string.A, errorMessage));
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            // Cancelling, for example with back or an outside tap, ends the same way as OK, so the
            // user never stays on a screen whose error was reported.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            DialogUtils.createDialog(context, alertDialog);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
