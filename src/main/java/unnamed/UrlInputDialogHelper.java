/*
 * Shows a dialog for typing or pasting a media URL and, once the text passes a loose link check,
 * opens PlayerActivity with it. Input is checked only on submit, from the positive button or the
 * keyboard's Go action; editing clears any error and enables the button only for non-blank text.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.utils.widget.ClearTextInputEditText;

import video.player.videoplayes.R;

public class UrlInputDialogHelper {

	/**
	 * A loose shape check only: no spaces, plus at least one dot and one slash, so "a.b/c" passes
	 * while "google.com" fails for lacking a slash.
	 */
	private static boolean isValidLink(@NonNull String link) {
		return !link.contains(" ") && link.contains(".") && link.contains("/");
	}

	/**
	 * Returns true only when the player was started and the dialog dismissed; a finishing activity
	 * or an invalid link returns false, the latter after showing an error that embeds a sample
	 * URL.
	 */
	private static boolean submitUrl(TextInputLayout inputLayout, Activity activity, EditText editText, Dialog dialog) {
		if (activity.isFinishing()) {
			return false;
		}

		String host = editText.getText().toString().trim();
		if (!isValidLink(host)) {
			inputLayout.setErrorEnabled(true);
			String hintUrl = "https://google.com/example.mkv";
			inputLayout.setError(activity.getString(R.string.nn, hintUrl));
			return false;
		}

		openPlayer(activity, host);
		dialog.dismiss();
		return true;
	}

	private static void openPlayer(Activity context, String uriStr) {
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra("url", uriStr);
		context.startActivity(intent);
	}

	public static void showUrlInputDialog(final Activity activity) {
		// The positive listener is left null and set on the button later, so a failed submit keeps
		// the dialog open. Views are looked up after show() because the dialog's content exists
		// only then.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.se)
				.setView(R.layout.fc)
				.setPositiveButton(R.string.u0, null)
				.setNegativeButton(R.string.dm, null).show();

		CharSequence clipboardText = AppUtils.getClipboardText(activity);
		final TextInputLayout inputLayout = dialog.findViewById(R.id.a56);
		final EditText editText = inputLayout.findViewById(R.id.a8w);
		final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

		// The cast requires the layout's field to be a ClearTextInputEditText; its reset icon is
		// tinted to the text colour.
		Drawable drawable = ((ClearTextInputEditText) editText).getResetBtn();
		if (drawable != null) {
			DensityUtil.setDrawableTint(drawable, editText.getCurrentTextColor());
		}

		// Clipboard text is copied in only when all of it matches a web URL; otherwise the field
		// starts empty with the button disabled.
		if (clipboardText != null && Patterns.WEB_URL.matcher(clipboardText).matches()) {
			editText.setText(clipboardText);
		} else {
			positiveButton.setEnabled(false);
		}

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				inputLayout.setError(null);
				inputLayout.setErrorEnabled(false);
				String s = editable.toString().trim();
				positiveButton.setEnabled(!TextUtils.isEmpty(s));
			}
		});

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// Posting delays showing the keyboard until the field has settled into focus.
					editText.post(() -> DialogHelper2.setKeyboardVisible(editText, true));
				}
			}
		});
		editText.requestFocus();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Focus is requested again once the dialog is shown, which fires the focus
				// listener and its keyboard request.
				editText.requestFocus();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitUrl(inputLayout, activity, editText, dialog);
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Consumes the action only when it is Go and the submit succeeded, so after a
				// failed submit the event stays unhandled.
				return actionId == EditorInfo.IME_ACTION_GO && submitUrl(inputLayout, activity, editText, dialog);
			}
		});
	}
}
