package unnamed;

import android.content.Context;
import android.supprot.design.widgit.R;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogHelper {
    public void showConfirmDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.F);
        builder.setMessage(R.string.t);
        // A null listener makes OK simply close the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        // The builder goes to DialogUtils; nothing is shown from this method directly.
        DialogUtils.createDialog(context, builder);
    }
}
