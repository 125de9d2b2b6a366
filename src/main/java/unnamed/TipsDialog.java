/*
 * Shows a tips dialog whose picture and text depend on type: 0, 1 or 2. It has a close icon, a
 * recommend button that opens PromotoActivity, and a second button that just closes it. Both
 * button clicks are logged through MediaReporter. Any exception while building or showing the
 * dialog is printed and reported through ErrorReporter.
 */
package unnamed;

import a.m.z.R;
import a.m.z.vi.activity.PromotoActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class TipsDialog {
    private int type;
    /**
     * Static, so one flag is shared by all instances: while any dialog is up, further show calls
     * do nothing. Each close path and the cancel and dismiss listeners reset it.
     */
    private static boolean shown = false;
    public TipsDialog(int type) {
        this.type = type;
    }

    /**
     * Returns at once while shown is true. A type other than 0, 1 or 2 sets no picture or text.
     */
    public void show(Context context) {
        if (shown) return;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AlertDialog dialog = builder.create();
            View layout = LayoutInflater.from(context)
                    .inflate(R.layout.v, null);
            dialog.setView(layout);

            ImageView ivTips = layout.findViewById(R.id.L0);
            TextView textTips = layout.findViewById(R.id.E2);

            if (type == 0) {
                // Glide loads the drawable without its default fade animation; dontAnimate is
                // applied to the request before into starts the load.
                com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context).load(R.drawable.T);
                request.dontAnimate();
                request.into(ivTips);
                textTips.setText(context.getString(R.string.u));
            } else if (type == 1) {
                com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context).load(R.drawable.P);
                request.dontAnimate();
                request.into(ivTips);
                // Same text as type 0, except a fixed word is replaced by the app name from
                // RemoteSettings.
                textTips.setText(context.getString(R.string.u).replace("YouTube", RemoteSettings.getAppName(context)));
            } else if (type == 2) {
                com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(context).load(R.drawable.h);
                request.dontAnimate();
                request.into(ivTips);
                textTips.setText(context.getString(R.string.j1));
                // Type 2 also hides one extra view of the layout.
                layout.findViewById(R.id.U2).setVisibility(View.GONE);
            }

            ImageView btnCancel = layout.findViewById(R.id.F);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    shown = false;
                }
            });

            Button releaseBtn = layout.findViewById(R.id.l0);

            TextView newBtn = layout.findViewById(R.id.D2);
            // The second button is made visible for every type.
            newBtn.setVisibility(View.VISIBLE);

            releaseBtn.setText(context.getString(R.string.J0));
            releaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaReporter.logEvent(context, "youtubetips", "click recommand");
                    dialog.cancel();
                    shown = false;
                    Intent intent = new Intent(context, PromotoActivity.class);
                    context.startActivity(intent);
                }
            });

            newBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaReporter.logEvent(context, "youtubetips", "click got it new");
                    dialog.cancel();
                    shown = false;
                }
            });

            // Cancelling also dismisses the dialog, so together these listeners reset the flag for
            // back presses, outside taps and any other dismissal.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    shown = false;
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    shown = false;
                }
            });

            DialogUtils.showDialog(context, dialog);
            // The flag is set only after showDialog returns without throwing; on an exception the
            // catch below leaves it false.
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            shown = false;
        }

    }

}
