/*
 * Abstract prompt shown as a bottom sheet dialog, with subclasses supplying the key, texts, icon
 * and confirm and dismiss actions. show() inflates the layout, fills it from those methods, wires
 * the confirm and close buttons, and logs events to MediaReporter under getKey(). A static showing
 * flag lets only one prompt of any subclass be open at a time. Any close without a confirm click
 * ends in onDismissed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.supprot.design.widgit.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.xplayer.StringCipher;

public abstract class BottomSheetPrompt {

    /**
     * Static, so it is shared by every subclass and instance; it is set only after dialog.show()
     * succeeds and cleared by both buttons, cancel, dismiss and a failed show.
     */
    private static boolean showing;
    /**
     * Set by the confirm click and read by the dismiss listener to decide whether onDismissed
     * runs; nothing resets it to false.
     */
    private boolean accepted;

    public abstract String getKey();

    public abstract String getTitle(Context c);

    public abstract String getMessage(Context c);

    public abstract int getIconRes();

    public abstract String getButtonText(Context c);

    public abstract void onConfirm(Context c);

    public abstract void onDismissed(Context c);

    public boolean show(final Context c) {
        // Another prompt is open, so return false without building a dialog.
        if (showing) {
            return false;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(c);

        View contentView = LayoutInflater.from(c).inflate(R.layout.j, null);
        ((ImageView) contentView.findViewById(R.id.f)).setImageResource(getIconRes());
        TextView title = contentView.findViewById(R.id.g);
        title.setText(getTitle(c));
        if(RemoteConfigCache.isRemoteFlagOn(c))
            title.setTextColor(Color.parseColor(StringCipher.decrypt("")));
        ((TextView) contentView.findViewById(R.id.e)).setText(getMessage(c));
        Button confirm = contentView.findViewById(R.id.c);
        confirm.setText(getButtonText(c));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before cancel() so that the dismiss listener, which runs after cancellation,
                // sees it and skips onDismissed.
                accepted = true;
                onConfirm(c);
                MediaReporter.logEvent(c, getKey(), StringCipher.decrypt(""));
                dialog.cancel();
                showing = false;
            }
        });
        // The close button only logs and cancels, leaving accepted false, so the dismiss listener
        // calls onDismissed.
        contentView.findViewById(R.id.d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaReporter.logEvent(c, getKey(), StringCipher.decrypt(""));
                dialog.cancel();
                showing = false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showing = false;
            }
        });
        // Also runs after cancel(), so onDismissed fires for the close button, back press or
        // outside touch alike.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
                if (!accepted) {
                    onDismissed(c);
                }
            }
        });
        dialog.setContentView(contentView);

        // The sheet container that setContentView wrapped around contentView; this must follow
        // setContentView, because before it contentView has no parent.
        final View parent = ((View) contentView.getParent());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);

        // measure(0, 0) passes UNSPECIFIED for both sides, giving the content's natural height,
        // which is used as the peek height.
        contentView.measure(0, 0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Pins the sheet to the top, horizontally centred, within its CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        // The return value reports whether show() got through without throwing.
        boolean attempted = false;
        // If anything here throws, including an Error, the flag is reset and false is returned.
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.a;
            dialog.show();
            showing = true;
            MediaReporter.logEvent(c, getKey(), StringCipher.decrypt(""));
            attempted = true;
        } catch (Exception | Error e) {
            e.printStackTrace();
            showing = false;
        }

        return attempted;
    }

}
