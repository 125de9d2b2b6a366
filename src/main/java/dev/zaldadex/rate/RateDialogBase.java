/*
 * Holds the state and flow shared by rating dialogs. show() first checks the locale exclusion,
 * then asks the subclass to build the dialog, fills the star controller's list in rating order,
 * and attaches cancel, submit and dismiss handlers. Each star tap goes through StarClickListener,
 * which changes selectedRating and the star check marks and then calls applyRating to redraw the
 * face, texts and button for that rating. Submitting five stars opens the store through
 * RateManager, while ratings one to four only notify the listener.
 */
package dev.zaldadex.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrobex.rate.view.StarCheckView;

import java.util.Locale;

import unnamed.RateConfig;
import unnamed.RateDialogListener;
import com.obrobex.rate.view.StarRatingController;

public abstract class RateDialogBase {


    /**
     * Set by show() from createDialog; it stays null until then, which is why applyRating checks
     * it before dismissing.
     */
    private Dialog dialog;


    /**
     * Created in show() around an initially empty list that is filled after createDialog;
     * applyRating moves its selected index to rating minus one.
     */
    private StarRatingController stepCallback;
    protected TextView titleText;
    protected TextView messageText;
    protected TextView hintText;
    protected ImageView faceImage;
    protected LinearLayout buttonLayout;
    protected TextView submitButton;
    protected StarCheckView star1;
    protected StarCheckView star2;
    protected StarCheckView star3;
    protected StarCheckView star4;
    protected StarCheckView star5;
    /**
     * Current rating from 0 to 5, where 0 means no star chosen; only StarClickListener changes it,
     * and each instance starts at 0.
     */
    private int selectedRating = 0;

    /**
     * Implementations must assign every protected view field and show the dialog, and may start
     * the controller, which show() fills only after this returns.
     */
    public abstract Dialog createDialog(Context context, RateConfig config, StarRatingController stepCallback, RateDialogListener exceptionListener);

    // the dialog is not shown for Indonesian locales
    public boolean isLocaleExcluded(Context context, boolean bypassLocalExclude) {
        // A true bypass flag skips both checks. Otherwise the JVM default locale is tested first,
        // then the locale of the context's resource configuration, and a match on either excludes
        // the dialog.
        if (bypassLocalExclude) return false;

        Locale defaultLocale;
        defaultLocale = Locale.getDefault();
        if (isIndonesian(defaultLocale)) return true;

        Configuration configuration = context.getResources().getConfiguration();
        return configuration != null && isIndonesian(configuration.locale);
    }

    /**
     * Shows the rate dialog
     *
     * @param context           calling activity
     * @param config            config
     * @param exceptionListener receives the dialog events, may be null
     */
    public void show(final Context context, RateConfig config, RateDialogListener exceptionListener) {
        // Any exception from building or wiring the dialog is passed to the listener's onException
        // and printed instead of reaching the caller.
        try {
            // An excluded locale returns before the show event is logged and before any dialog is
            // built.
            if (isLocaleExcluded(context, config.ignoreLocaleExclusion)) return;
            if (exceptionListener != null) {
                exceptionListener.logEvent("AppRate_new", "Show", "");
            }

            final RateConfig finalConfig = config;
            final RateDialogListener listener = exceptionListener;

            // The controller keeps this list, so adding the stars after createDialog still reaches
            // it; the stars cannot be added earlier, because createDialog is what assigns the star
            // fields.
            final java.util.ArrayList<StarCheckView> starList = new java.util.ArrayList<StarCheckView>();
            stepCallback = new StarRatingController(starList);
            dialog = createDialog(context, config, stepCallback, exceptionListener);
            dialog.setCanceledOnTouchOutside(config.cancelOnTouchOutside);

            //store the star views
            /**
             star1 star2 star3 star4 star5
             1     2      3     4     5
             */
            //reverse for an rtl language when the app has no rtl support
            if (config.rtlLanguage && !config.supportsRtl) {
                // Index i always holds the star meaning rating i+1. In the reversed layout star5
                // means rating 1, so it goes first, and rating 2 then maps through
                // setSelectedIndex(1) to star4.
                starList.add(star5);
                starList.add(star4);
                starList.add(star3);
                starList.add(star2);
                starList.add(star1);
            } else {
                starList.add(star1);
                starList.add(star2);
                starList.add(star3);
                starList.add(star4);
                starList.add(star5);
            }

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(final DialogInterface dialog) {
                    if (listener != null) {
                        listener.onCancel();
                        listener.logEvent("AppRate_new", "Show", "cancel");
                    }
                    // Dismissing here also triggers the dismiss listener below, so a cancel
                    // reports both onCancel and onDismiss.
                    dialog.dismiss();
                }

            });
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button is enabled only while the rating is 1 to 5, so a submit always
                    // carries a rating.
                    dialog.dismiss();
                    // Only rating 5 passes this check and opens the store; ratings 1 to 4 go to
                    // onLowRatingSubmitted.
                    if (selectedRating > 4) {
                        RateManager.openStore(context, finalConfig);
                        if (listener != null) {
                            listener.onOpenStore();
                            listener.logEvent("AppRate_new", "Like", "Review");
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        if (listener != null) {
                            listener.onLowRatingSubmitted();
                        }
                    }
                }

            });
            // This fires on every way the dialog closes (cancel, submit, auto-open of the store),
            // so onDismiss is the one event a listener always gets on close.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

            });
        } catch (Exception e) {

            if (exceptionListener != null) {
                // The listener may be null here, so the failure is then only printed.
                exceptionListener.onException(e);
            }

            e.printStackTrace();
        }
    }


    /**
     * Updates face, texts and button for the selected rating and opens the store
     * directly on five stars when configured to.
     */
    private void applyRating(final Context context, final RateConfig config, final boolean isFirstRating, final RateDialogListener yalListener) {
        // The defaults stand for ratings 4 and 5, which keep the normal message and hint, and for
        // ratings 1 to 4, which keep the normal button text. For example, rating 3 gives face 3,
        // the low message and hint, the default button text and controller index 2.
        int bgRes = R.drawable.rate_face_0;
        int btnText = R.string.rate_button;
        int message = R.string.rate_message;
        int hint = R.string.rate_hint;
        switch (selectedRating) {
            // Rating 0 restores the initial state; the block below is skipped, and the controller
            // index is left unchanged.
            case 0://not change
                bgRes = R.drawable.rate_face_0;
                animateFace(bgRes);
                titleText.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.INVISIBLE);
                submitButton.setEnabled(false);
                submitButton.setAlpha(0.5f);
                buttonLayout.setAlpha(0.5f);
                break;
            case 1:
                bgRes = R.drawable.rate_face_1;
                message = R.string.rate_message_low;
                hint = R.string.rate_hint_low;
                stepCallback.setSelectedIndex(0);
                break;
            case 2:
                bgRes = R.drawable.rate_face_2;
                message = R.string.rate_message_low;
                hint = R.string.rate_hint_low;
                stepCallback.setSelectedIndex(1);
                break;
            case 3:
                bgRes = R.drawable.rate_face_3;
                message = R.string.rate_message_low;
                hint = R.string.rate_hint_low;
                stepCallback.setSelectedIndex(2);
                break;
            case 4:
                bgRes = R.drawable.rate_face_4;
                stepCallback.setSelectedIndex(3);
                break;
            case 5:
                bgRes = R.drawable.rate_face_5;
                btnText = R.string.rate_button_five;
                stepCallback.setSelectedIndex(4);
                break;
        }
        // Any rating from 1 to 5 swaps the title for the message and hint and enables the submit
        // button at full opacity.
        if (selectedRating > 0) {
            animateFace(bgRes);
            titleText.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            messageText.setText(message);
            hintText.setText(hint);
            submitButton.setText(btnText);
            submitButton.setEnabled(true);
            submitButton.setAlpha(1f);
            buttonLayout.setAlpha(1f);
            // With autoOpenStore on, reaching five stars opens the store at once without a submit
            // tap, reports it like a submit would, and then closes the dialog.
            if (config.autoOpenStore && selectedRating == 5) {
                RateManager.openStore(context, config);
                if (yalListener != null) {
                    yalListener.onOpenStore();
                    yalListener.logEvent("AppRate_new", "Like", "Review");
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * One instance is shared by all five stars; config decides the id-to-rating mapping, and both
     * config and listener are passed on to applyRating.
     */
    protected class StarClickListener implements View.OnClickListener {
        RateConfig config;
        RateDialogListener listener;

        public StarClickListener(RateConfig config, RateDialogListener listener) {
            this.config = config;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // True only when the rating was 0 before this tap.
            boolean isFirstRating = false;
            int vid = v.getId();
            //reversed layout: rtl language without rtl support
            if (config.rtlLanguage && !config.supportsRtl) {
                //view id -> rating
                /**
                 Star1 -> 5
                 Star2 -> 4
                 Star3 -> 3
                 Star4 -> 2
                 Star5 -> 1
                 */

                if (vid == R.id.rate_star1) {//click Star1 -> rating 5

                    // Tapping the star that matches the current rating lowers the rating by one
                    // and unchecks only that star. For example, at rating 5 all stars are checked,
                    // and tapping star1 leaves star2 to star5 checked, which is exactly the
                    // rating-4 pattern.
                    if (selectedRating == 5) {
                        selectedRating = 4;
                        star1.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star2) {//click Star2 -> rating 4

                    if (selectedRating == 4) {
                        selectedRating = 3;
                        star2.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 4;
                        star1.setCheck(false);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star3) {//click Star3 -> rating 3

                    if (selectedRating == 3) {
                        selectedRating = 2;
                        star3.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 3;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star4) {//click Star4 -> rating 2

                    if (selectedRating == 2) {
                        selectedRating = 1;
                        star4.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 2;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star5) {//click Star5 -> rating 1

                    if (selectedRating == 1) {
                        // In the reversed layout star5 is rating 1, so tapping it again clears
                        // every star and returns to rating 0, which applyRating turns back into
                        // the initial state.
                        selectedRating = 0;
                        star5.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 1;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(true);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                }
            } else {//normal layout
                //view id -> rating
                /**
                 Star1 -> 1
                 Star2 -> 2
                 Star3 -> 3
                 Star4 -> 4
                 Star5 -> 5
                 */
                if (vid == R.id.rate_star1) {//click Star1 -> rating 1

                    if (selectedRating == 1) {
                        // Tapping star1 at rating 1 clears the last checked star, and applyRating
                        // then resets the dialog to its no-rating state.
                        selectedRating = 0;
                        star1.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 1;
                        star1.setCheck(true);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star2) {//click Star2 -> rating 2

                    if (selectedRating == 2) {
                        selectedRating = 1;
                        star2.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 2;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star3) {//click Star3 -> rating 3

                    if (selectedRating == 3) {
                        selectedRating = 2;
                        star3.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 3;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star4) {//click Star4 -> rating 4

                    if (selectedRating == 4) {
                        selectedRating = 3;
                        star4.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 4;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(false);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                } else if (vid == R.id.rate_star5) {//click Star5 -> rating 5
                    // At rating 5, tapping star5 unchecks only star5, which leaves stars one to
                    // four checked, matching rating 4.
                    if (selectedRating == 5) {
                        selectedRating = 4;
                        star5.setCheck(false);
                    } else {
                        if (selectedRating == 0) {
                            isFirstRating = true;
                        }
                        selectedRating = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }

                    applyRating(v.getContext(), config, isFirstRating, listener);
                }
            }
        }
    }

    /**
     * Shrinks and fades the face to 0.2 over 120 ms, swaps the image when that ends, then grows it
     * back over another 120 ms; if the face view is null, nothing happens.
     */
    private void animateFace(int newSrcRes) {
        //more smoothly transition
        if (faceImage != null) {
            faceImage.animate().scaleX(0.2f).scaleY(0.2f).alpha(0.2f).setDuration(120).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        faceImage.setImageResource(newSrcRes);
                        // The animator is the same one, so its listener goes: the grow ends once.
                        faceImage.animate().setListener(null).scaleX(1).scaleY(1).alpha(1).setDuration(120);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null locale, or an exception while reading it, yields false. Otherwise a country code
     * equal to "ID" in any case matches, or a lower-cased language code starting with "in"
     * matches, so "en_ID" counts through the country alone.
     */
    private boolean isIndonesian(Locale locale) {
        if (locale != null) {
            try {
                String country = locale.getCountry();
                String language = locale.getLanguage();
                if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
                    return true;
                }
                if (!TextUtils.isEmpty(language)) {
                    language = language.toLowerCase();
                    if (language.startsWith("in")) {
                        return true;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return false;
    }
}
