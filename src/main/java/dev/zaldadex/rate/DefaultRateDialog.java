/*
 * Builds the concrete rating dialog and shows it before returning. It inflates either the mirrored
 * layout or the normal one, depending on the config's RTL flags. It assigns the face, text, button
 * and five star views to the protected fields of RateDialogBase and wires every star to one shared
 * StarClickListener. RateDialogBase.show fills the controller's star list from those fields only
 * after this method returns, and the controller is started 1200 ms later, so that order of steps
 * matters.
 */
package dev.zaldadex.rate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import com.obrobex.rate.view.StarCheckView;
import androidx.core.content.ContextCompat;

import unnamed.RateConfig;
import unnamed.RateDialogListener;
import com.obrobex.rate.view.StarRatingController;

public class DefaultRateDialog extends RateDialogBase {


    @Override
    public Dialog createDialog(Context context, RateConfig config, StarRatingController stepCallback, RateDialogListener exceptionListener) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        View
                vdialog;
        //reversed layout for an rtl language when the app has no rtl support
        if (config.rtlLanguage && !config.supportsRtl) {
            vdialog = LayoutInflater.from(context).inflate(R.layout.rate_dialog_reversed, null);
        } else {
            vdialog = LayoutInflater.from(context).inflate(R.layout.rate_dialog, null);

            // The app supports RTL here, so the normal layout mirrors itself; the key image and
            // the mirrored view are flipped back with a negative scaleX.
            if (config.rtlLanguage) {
                //flip image if is rtl
                ImageView keyImage = (ImageView) vdialog.findViewById(R.id.rate_key_image);
                keyImage.setScaleX(-1);
                vdialog.findViewById(R.id.rate_mirrored_view).setScaleX(-1);
            }
        }
        final RelativeLayout
                mainLayout = (RelativeLayout) vdialog.findViewById(R.id.main_layout);
        if (config.cancelOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
            // The root view fills the whole window (see setLayout below), so a tap anywhere
            // outside the card reaches this listener and dismisses the dialog.
            vdialog.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // Making the card clickable makes it consume its own taps, so taps inside it do not
            // fall through to the root's dismiss listener.
            mainLayout.setClickable(true);
        }
        // These fields belong to RateDialogBase and must be set here, because the base class
        // builds the star list and attaches the submit listener from them.
        faceImage = (ImageView) vdialog.findViewById(R.id.rate_face);
        titleText = (TextView) vdialog.findViewById(R.id.rate_title);
        buttonLayout = (LinearLayout) vdialog.findViewById(R.id.rate_button_layout);
        submitButton = (TextView) vdialog.findViewById(R.id.rate_submit);
        messageText = (TextView) vdialog.findViewById(R.id.rate_message);
        hintText = (TextView) vdialog.findViewById(R.id.rate_hint);
        if (config.customDialog) {
            //use color style
            mainLayout.setBackgroundResource(R.drawable.rate_bg_custom);
            titleText.setTextColor(ContextCompat.getColor(context, R.color.rate_text_custom));
            messageText.setTextColor(ContextCompat.getColor(context, R.color.rate_text_custom));
            hintText.setTextColor(ContextCompat.getColor(context, R.color.rate_text_custom));
        }

        // This initial state matches what applyRating sets for rating 0: title shown, message and
        // hint hidden, submit disabled at half opacity.
        faceImage.setImageResource(R.drawable.rate_face_0);
        titleText.setText(config.title);
        titleText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        buttonLayout.setAlpha(0.5f);
        submitButton.setText(context.getString(config.buttonTextRes).toUpperCase());
        star1 = (StarCheckView) vdialog.findViewById(R.id.rate_star1);
        star2 = (StarCheckView) vdialog.findViewById(R.id.rate_star2);
        star3 = (StarCheckView) vdialog.findViewById(R.id.rate_star3);
        star4 = (StarCheckView) vdialog.findViewById(R.id.rate_star4);
        star5 = (StarCheckView) vdialog.findViewById(R.id.rate_star5);
        // One listener serves all five stars; it tells them apart by view id and updates the
        // shared selectedRating.
        StarClickListener starClickListener = new StarClickListener(config, exceptionListener);
        star1.setOnClickListener(starClickListener);
        star2.setOnClickListener(starClickListener);
        star3.setOnClickListener(starClickListener);
        star4.setOnClickListener(starClickListener);
        star5.setOnClickListener(starClickListener);
        // Window features must be requested before setContentView, so these calls come first.
        dialog.supportRequestWindowFeature(1);
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(vdialog);
        dialog.show();
        // The window is made transparent and stretched to full screen after show(), so only the
        // inflated layout is visible and its root covers the screen for outside taps.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //start the star animation after 1200ms
        vdialog.postDelayed(new Runnable() {


            @Override
            public void run() {
                // By the time this runs, RateDialogBase.show has already filled the controller's
                // star list, because the list is filled right after createDialog returns.
                stepCallback.start();
            }
        }, 1200);
        return dialog;
    }

}
