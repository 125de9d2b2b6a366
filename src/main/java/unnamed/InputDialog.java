/*
 * Shows a one-field text dialog and hands the trimmed text to an InputCallback when it is
 * confirmed. The positive button stays disabled until the field holds non-whitespace text. The
 * keyboard is forced visible while the field is focused and hidden on dismissal. Each button has
 * its own listener that dismisses explicitly.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.supprot.desgin.widget.R;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class InputDialog {

    /**
     * The callback may be null. If building or wiring the dialog throws, the callback receives "".
     * A normal submit never passes an empty string, because the button is disabled for empty
     * trimmed text.
     */
    public void showInputDialog(final Context context, final InputCallback callback) {
        try {
            // show() is called inside the builder chain, so findViewById and getButton below find
            // the created views.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.b))
                    .setView(R.layout.b)
                    .setPositiveButton(context.getString(R.string.a), null)
                    .setNegativeButton(context.getString(android.R.string.cancel), null)
                    .show();

            final EditText editText = dialog.findViewById(R.id.b);
            editText.requestFocus();

            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            positiveButton.setEnabled(false);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String trimmedInput = editable.toString().trim();
                    // Trimming here matches the trim on submit, so text of only spaces can never
                    // be confirmed.
                    positiveButton.setEnabled(!TextUtils.isEmpty(trimmedInput));
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && dialog.getWindow() != null) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // The callback gets the trimmed text, so "  tag " arrives as "tag", and it
                        // runs before the dialog is dismissed.
                        callback.onInputSubmitted(editText.getText().toString().trim());
                    }
                    dialog.dismiss();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // requestFocus ran before the focus listener was attached, so the keyboard mode is
            // also set here for that first focus.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onInputSubmitted(""); // Fallback in case of exception
            }
        }
    }

    public interface InputCallback {
        void onInputSubmitted(String result);
    }
}
