/*
 * Shows an alert dialog built from a custom layout with three clickable views. Each of them closes
 * the dialog, and only the confirm view also calls the registered callback.
 */
package unnamed;

import a.m.z.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialog {

  private ConfirmCallback listener;

  public ConfirmDialog() {

  }

  public void setListener(ConfirmCallback listener) {
    // Set this before the confirm view is tapped; with no listener the tap only closes the dialog.
    this.listener = listener;
  }

  public void showDialog(Context context) {
    final AlertDialog dialog = new AlertDialog.Builder(context).create();
    // The message text is string o1 formatted with string r as its argument.
    View view = LayoutInflater.from(context).inflate(R.layout.R, null);
    ((TextView) view.findViewById(R.id.l3))
        .setText(context.getString(R.string.o1, context.getString(R.string.r)));

    view.findViewById(R.id.F0).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.D2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    View ensure = view.findViewById(R.id.F2);
    ensure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed first, so the callback runs once it is already closing.
        dialog.dismiss();
        if (listener != null) {
          listener.onClick();
        }
      }
    });
    dialog.setView(view);
    DialogUtils.showDialog(context, dialog);
  }

  public interface ConfirmCallback {
    void onClick();
  }
}
