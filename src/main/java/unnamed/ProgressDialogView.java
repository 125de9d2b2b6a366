package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A spinner or progress-bar dialog with a message.
 */
public class ProgressDialogView extends ProgressDialog {

    public ProgressDialogView(Context context) {
        super(context);
    }

    public static ProgressDialogView show(Context context, CharSequence title, CharSequence message,
                                          boolean indeterminate, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        ProgressDialogView dialog = new ProgressDialogView(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
