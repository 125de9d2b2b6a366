/*
 * Shows a five-star rating dialog and drives its look from star taps. show inflates one of two
 * layouts chosen by the right-to-left settings, binds the views into fields, wires the stars to
 * RatingClickListener and the button, cancel and dismiss events to the RateListener callback, then
 * shows the dialog and starts a StarRatingController after a delay. Each tap updates selectedStars
 * and the check marks, and updateViews turns the count into icon, texts and button state. The
 * action button then opens the store for five stars or reports feedback for fewer.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.obrobex.rate.view.StarCheckView;
import com.obrobex.rate.view.StarRatingController;

import java.util.ArrayList;
import java.util.Locale;

import video.player.videoplayes.R;

public class RateDialogController {

    /**
     * Bound by show from the inflated view; animateIcon and updateViews read them, so show must
     * run first.
     */
    private TextView titleText, primaryText, secondaryText;
    private ImageView iconView;
    private TextView actionButton;
    private Dialog dialog;
    private LinearLayout buttonRow;

    /**
     * Current rating from 0 (none) to 5; every click branch keeps it in that range.
     */
    private int selectedStars = 0;

    /**
     * Found by id in show; which count each star stands for depends on the right-to-left settings,
     * as RatingClickListener shows.
     */
    private StarCheckView star1, star2, star3, star4, star5;
    private StarRatingController starController;

    /**
     * Shrinks the icon to 0.2 scale and alpha over 120 ms, swaps the image when that ends, then
     * grows it back over 120 ms. The second animation clears the listener because a
     * ViewPropertyAnimator keeps its listener between animations, and without that onAnimationEnd
     * would run again and repeat the cycle.
     */
    private void animateIcon(final int newResId) {
        if (iconView == null) return;

        iconView.animate()
                .scaleX(0.2f)
                .scaleY(0.2f)
                .alpha(0.2f)
                .setDuration(120)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        try {
                            iconView.setImageResource(newResId);
                            iconView.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .alpha(1f).
                                    setDuration(120)
                                    .setListener(null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * An exception while building or showing the dialog goes to callback.onException instead of
     * being thrown.
     */
    void show(final Context context, final RateConfig config, final RateListener callback) {
        try {

            // With hideForIndonesia set, a user whose default or resource locale is Indonesian
            // sees no dialog and no Show event is logged.
            if (config.hideForIndonesia && isIndonesianUser(context)) {
                return;
            }

            if (callback != null) {

                callback.logEvent("AppRate_new", "Show","");

            }
            AlertDialog.Builder builder = new RateDialogBuilder(context);

            View view;
            // Right-to-left without mirrorLayout inflates a separate layout; otherwise the
            // standard layout is used and, for right-to-left, the views bound as bg and card are
            // flipped horizontally with scaleX -1.
            if (config.isRtl && !config.mirrorLayout) {
                view = LayoutInflater.from(context).inflate(R.layout.fu, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.fs, null);
                if (config.isRtl) {
                    ImageView bg = view.findViewById(R.id.xe);
                    bg.setScaleX(-1f);
                    View card = view.findViewById(R.id.qr);
                    card.setScaleX(-1);
                }
            }

            iconView = view.findViewById(R.id.xc);
            titleText = view.findViewById(R.id.xp);
            buttonRow = view.findViewById(R.id.qp);
            actionButton = view.findViewById(R.id.qo);
            primaryText = view.findViewById(R.id.xj);
            secondaryText = view.findViewById(R.id.xi);

            if (config.darkTheme) {
                view.setBackgroundResource(R.drawable.w_);
                titleText.setTextColor(ContextCompat.getColor(context, R.color.f1));
                primaryText.setTextColor(ContextCompat.getColor(context, R.color.f1));
                secondaryText.setTextColor(ContextCompat.getColor(context, R.color.f1));
            }


            // Initial state

            iconView.setImageResource(R.drawable.zl);
            titleText.setText(config.title);
            titleText.setVisibility(View.VISIBLE);
            // Matches updateViews case 0: title shown, the two texts hidden but still taking
            // space, and the button disabled and half transparent until a star is chosen.
            primaryText.setVisibility(View.INVISIBLE);
            secondaryText.setVisibility(View.INVISIBLE);
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
            buttonRow.setAlpha(0.5f);
            // The label is upper-cased only here; updateViews later sets the label straight from a
            // resource.
            actionButton.setText(context.getString(R.string.kv).toUpperCase());

            star1 = view.findViewById(R.id.xk);
            star2 = view.findViewById(R.id.xl);
            star3 = view.findViewById(R.id.xm);
            star4 = view.findViewById(R.id.xn);
            star5 = view.findViewById(R.id.xo);

            // A single listener serves all five stars and tells them apart by view id.
            RatingClickListener listener = new RatingClickListener(config, callback);
            star1.setOnClickListener(listener);
            star2.setOnClickListener(listener);
            star3.setOnClickListener(listener);
            star4.setOnClickListener(listener);
            star5.setOnClickListener(listener);


            builder.setView(view);
            dialog = builder.create();

            // Cancelling reports onCancelled(1) and a cancel event, and the dismiss that follows
            // also triggers the dismiss listener.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (callback != null) {

                        callback.onCancelled(1);
                        callback.logEvent("AppRate_new", "Show", "cancel");
                    }

                    dialogInterface.dismiss();
                }
            });

            // The button is disabled while selectedStars is 0, so a click sees 1 to 5: more than
            // 4, which means exactly 5, opens the store and reports a review, and 1 to 4 report
            // onFeedback. The dialog is dismissed first in either case.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (selectedStars > 4) {
                        StoreReviewer.openStore(context, config);
                        if (callback != null) {

                            callback.onReview();
                            callback.logEvent("AppRate_new", "Like", "Review");
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        if (callback != null) {

                            callback.onFeedback();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });


            // Runs on every dismissal, whether from cancel or from the action button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDismissed(1);
                    }
                }
            });

            dialog.show();


            // In landscape the scroll view is scrolled to its bottom; posting defers this until
            // the view has been laid out, and it is skipped if the Activity the context is cast to
            // is finishing.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                final ScrollView scrollView = view.findViewById(net.smaato.ad.api.R.id.scrollView);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }


            // Ordered so that index k is the star whose tap selects k + 1 stars: in right-to-left
            // without mirror, star5 gives one star, so it comes first. updateViews passes
            // selectedStars - 1 to selectStar, which indexes into this order.
            ArrayList<StarCheckView> starViews = new ArrayList<>();
            if (config.isRtl && !config.mirrorLayout) {
                starViews.add(star5);
                starViews.add(star4);
                starViews.add(star3);
                starViews.add(star2);
                starViews.add(star1);
            } else {
                starViews.add(star1);
                starViews.add(star2);
                starViews.add(star3);
                starViews.add(star4);
                starViews.add(star5);
            }
            starController = new StarRatingController(starViews);
            // The controller exists right away, so taps can reach selectStar before start runs
            // 1200 ms later.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    starController.start();
                }
            }, 1200L);
        } catch (Exception e) {
            if (callback != null) {

                callback.onException(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Checks the JVM default locale first and falls back to the locale of the resources
     * configuration.
     */
    private boolean isIndonesianUser(Context context) {
        Locale locale = Locale.getDefault();
        if (isIndonesianLocale(locale)) {
            return true;
        }

        Configuration cfg = context.getResources().getConfiguration();
        if (cfg != null) {
            return isIndonesianLocale(cfg.locale);
        }

        return false;
    }

    /**
     * Matches the country code ID in any case, or a language starting with "in", the legacy code
     * Java's Locale uses for Indonesian. An exception counts as no match.
     */
    private boolean isIndonesianLocale(Locale locale) {
        if (locale != null) {
            try {
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
                    return true;
                }
                String lang = locale.getLanguage();
                if (!TextUtils.isEmpty(lang) && lang.toLowerCase().startsWith("in")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps each tap to a new selectedStars. Tapping the star whose value equals the current count
     * lowers the count by one and unchecks only that star; tapping any other star sets the count
     * to that star's value and rewrites all five check marks. In right-to-left without mirror the
     * values are reversed, so star1 means five and star5 means one.
     */
    private class RatingClickListener implements View.OnClickListener {
        RateConfig config;
        RateListener callback;

        public RatingClickListener(RateConfig config, RateListener callback) {
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {

            int clickedId = view.getId();
            // True when the tap raises the count from 0.
            boolean isFirstSelection = false; // 是否第一次选择

            // Example: with 0 selected, a tap on star2 sets 4 and checks star2 to star5; a second
            // tap on star2 sets 3 and unchecks only star2, leaving star3 to star5 checked.
            if (this.config.isRtl && !this.config.mirrorLayout) {
                if (clickedId == R.id.xk) {
                    if (selectedStars == 5) {
                        selectedStars = 4;
                        star1.setCheck(false);
                    } else {
                        if (selectedStars == 0) isFirstSelection = true;
                        selectedStars = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xl) {
                    if (selectedStars == 4) {
                        selectedStars = 3;
                        star2.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 4;
                        star1.setCheck(false);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xm) {
                    if (selectedStars == 3) {
                        selectedStars = 2;
                        star3.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 3;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xn) {
                    if (selectedStars == 2) {
                        selectedStars = 1;
                        star4.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 2;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xo) {
                    if (selectedStars == 1) {
                        selectedStars = 0;
                        star5.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 1;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                }

            } else {
                // Example: with 3 selected, a tap on star3 gives 2 and unchecks star3; a second
                // tap on star3 finds 2, not 3, so it sets 3 again and rechecks star1 to star3.
                if (clickedId == R.id.xk) {
                    if (selectedStars == 1) {
                        selectedStars = 0;
                        star1.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 1;
                        star1.setCheck(true);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xl) {
                    if (selectedStars == 2) {
                        selectedStars = 1;
                        star2.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 2;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xm) {
                    if (selectedStars == 3) {
                        selectedStars = 2;
                        star3.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 3;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xn) {
                    if (selectedStars == 4) {
                        selectedStars = 3;
                        star4.setCheck(false);
                    } else {
                        isFirstSelection = (selectedStars == 0);
                        selectedStars = 4;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                } else if (clickedId == R.id.xo) {
                    if (selectedStars == 5) {
                        selectedStars = 4;
                        star5.setCheck(false);
                    } else {
                        if (selectedStars == 0) isFirstSelection = true;
                        selectedStars = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), this.config, isFirstSelection, this.callback);
                }
            }
        }
    }

    /**
     * Starts from the default resources, which case 0 and, except for the button label, case 5
     * keep. Case 0 puts the views back in their initial state; cases 1 to 5 select controller star
     * selectedStars - 1 and pick their icon and texts, and the block after the switch applies
     * them. Example: 2 stars calls selectStar(1) and shows the icon and first text chosen for two
     * stars with the shared second text of cases 1 to 3.
     */
    private void updateViews(Context context, RateConfig config, boolean isFirstSelection, RateListener callback) {
        int iconRes = R.drawable.zl;
        int primaryRes = R.string.op;
        int secondaryRes = R.string.wx;
        int buttonRes = R.string.kv;

        switch (selectedStars) {
            case 0:
                animateIcon(R.drawable.zl);
                titleText.setVisibility(View.VISIBLE);
                primaryText.setVisibility(View.INVISIBLE);
                secondaryText.setVisibility(View.INVISIBLE);
                actionButton.setEnabled(false);
                actionButton.setAlpha(0.5f);
                buttonRow.setAlpha(0.5f);
                break;

            case 1:
                // starController is null until show has built it.
                if (starController != null) {
                    starController.selectStar(0);
                }
                primaryRes = R.string.x8;
                secondaryRes = R.string.x5;
                iconRes = R.drawable.zm;
                break;

            case 2:

                if (starController != null) {
                    starController.selectStar(1);
                }
                primaryRes = R.string.wz;
                secondaryRes = R.string.x5;
                iconRes = R.drawable.zn;

                break;

            case 3:

                if (starController != null) {
                    starController.selectStar(2);
                }
                primaryRes = R.string.wy;
                secondaryRes = R.string.x5;
                iconRes = R.drawable.zo;

                break;

            case 4:
                if (starController != null) {
                    starController.selectStar(3);
                }
                primaryRes = R.string.x1;
                secondaryRes = R.string.x4;
                iconRes = R.drawable.zp;

                break;

            case 5:

                if (starController != null) {
                    starController.selectStar(4);
                }
                // Five stars keep the default texts and take the button label from
                // config.fiveStarButtonText.
                buttonRes = config.fiveStarButtonText;
                iconRes = R.drawable.zq;

                break;

            default:
                break;
        }

        // For 1 to 5 the title is hidden and the two texts shown, so the title appears only while
        // no star is selected.
        if (selectedStars != 0) {

            animateIcon(iconRes);
            titleText.setVisibility(View.INVISIBLE);
            primaryText.setVisibility(View.VISIBLE);
            secondaryText.setVisibility(View.VISIBLE);
            primaryText.setText(primaryRes);
            secondaryText.setText(secondaryRes);
            actionButton.setText(buttonRes);
            actionButton.setEnabled(true);
            actionButton.setAlpha(1f);
            buttonRow.setAlpha(1f);

            if (config.trackRating) {
                if (selectedStars <= 0) return;
            }
        }
    }


}
