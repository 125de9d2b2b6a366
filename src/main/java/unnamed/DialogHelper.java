/*
 * Builds AlertDialog-based prompts for purchases, unlocking, theming and messages. Most dialogs
 * are shown first, and their child views are looked up only afterwards, because a layout passed to
 * setView is inflated only when the dialog is created. Several click handlers check
 * activity.isFinishing() before acting. Both public locked-dialog entry points lead to
 * showLockedOrientationDialog. It forces portrait while its dialog is up and restores the earlier
 * requested orientation on dismiss.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.fragments.ThemeChooserFragment;

import video.player.videoplayes.R;

public class DialogHelper {

    /**
     * Returns the dialog without showing it. Back press and outside touches cannot dismiss it, so
     * the caller must dismiss it itself.
     */
    public static Dialog createDialog(Context context) {
        return new AlertDialog.Builder(context, R.style.g)
                .setView(R.layout.cw)
                .setCancelable(false).create();
    }

    /**
     * Text-only mode hides the buy button and makes the restore view invisible, leaving only the
     * close view active, with no listener.
     */
    public static void showLockedDialog(Activity context) {
        showLockedOrientationDialog(context, null, true);
    }

    /**
     * Shows a priced buy button. The listener runs on a click of either the buy view or the close
     * view, before the dialog is dismissed.
     */
    public static void showLockedDialogWithListener(Activity context, View.OnClickListener listener) {
        showLockedOrientationDialog(context, listener, false);
    }

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView, visiting a
     * ViewGroup's children recursively and skipping all other views.
     */
    private static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                applyTypeface(parent.getChildAt(i), typeface);
            }
        }
    }

    public static void showCloseableDialog(@NonNull Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.g);
        AlertDialog dialog = builder.setView(R.layout.cx).show();
        // Looked up after show(), since the R.layout.cx content does not exist before the dialog
        // is created.
        View closeView = dialog.findViewById(R.id.ic);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showConfirmDialog(@NonNull Activity activity, AdRemovalBilling adRemovalBilling, int requestCode) {
        showConfirmDialogWithTheme(activity, adRemovalBilling, requestCode, false);
    }

    public static void showConfirmDialogWithTheme(@NonNull Activity activity, AdRemovalBilling adRemovalBilling, int requestCode, boolean isDark) {
        AlertDialog.Builder builder;
        // isDark selects the R.style.g theme; otherwise the activity's default AlertDialog theme
        // applies.
        if (isDark) {
            builder = new AlertDialog.Builder(activity, R.style.g);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setMessage(R.string.y1)
                .setPositiveButton(R.string.yx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // When the activity is finishing, nothing happens and the dialog is left
                        // as it is.
                        if (activity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        // Dismisses before starting the purchase flow and passes requestCode
                        // through to AdRemovalBilling.
                        adRemovalBilling.purchaseAdRemoval(activity, requestCode);
                    }
                })
                .setNegativeButton(R.string.dm, null)
                .show();
    }

    public static void showThemeDialog(@NonNull final FragmentActivity activity, final String source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final Dialog dialog = builder.setView(R.layout.cc).show();
        View view = dialog.findViewById(R.id.ic);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View goTheme = dialog.findViewById(R.id.h2);
        goTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme chooser fragment is shown only while the activity is alive, but the
                // click is logged with the source tag either way.
                if (!activity.isFinishing()) {
                    AppActivity.showFragment(activity.getSupportFragmentManager(), new ThemeChooserFragment(), true);
                    dialog.dismiss();
                }
                EventLogger.logEventValue(source, "ThemeDialog/Click");
            }
        });
    }

    public static void showMessageDialog(@NonNull Activity activity, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.g);
        builder.setTitle(R.string.a60)
                .setMessage(R.string.a5z)
                .setPositiveButton(R.string.yx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The listener is optional; with null, the positive button only closes the
                        // dialog, which AlertDialog does by itself after the click.
                        if (listener != null) {
                            listener.onClick(dialogInterface, i);
                        }
                    }
                })
                .setNegativeButton(R.string.dm, null)
                .show();
    }

    public static void showUnlockDialog(Activity activity, final View.OnClickListener listener, final String source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.g);
        final AlertDialog alertDialog = builder.setView(R.layout.cv)
                .show();
        // One handler serves the buy, unlock and close views and branches on the clicked view's
        // id. Every path that runs while the activity is alive ends by dismissing.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) {
                    return;
                }
                int id = v.getId();
                // The buy link opens the priced locked dialog and hands the same listener on, so a
                // buy click there also runs it.
                if (id == R.id.h4) {
                    EventLogger.logEventValue(source, "UnlockDialog/ClickBuy");
                    showLockedDialogWithListener(activity, listener);
                } else {
                    // The close view lands here as well as the unlock view, so closing also
                    // invokes the listener when one is set. With no listener nothing is logged.
                    if (null != listener) {
                        EventLogger.logEventValue(source, "UnlockDialog/Click");
                        listener.onClick(v);
                    }
                }
                alertDialog.dismiss();
            }
        };
        TextView buy = alertDialog.findViewById(R.id.h4);
        SpannableString spannableString = new SpannableString(activity.getString(R.string.a5x));
        // Underlines the whole text, from index 0 to its length, so it reads as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        buy.setText(spannableString);
        buy.setOnClickListener(onClickListener);
        View unlockView = alertDialog.findViewById(R.id.h5);
        unlockView.setOnClickListener(onClickListener);
        View closeView = alertDialog.findViewById(R.id.ic);
        closeView.setOnClickListener(onClickListener);

    }

    @SuppressLint("SourceLockedOrientationActivity")
    private static void showLockedOrientationDialog(Activity activity, View.OnClickListener listener, boolean onlyText) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.cy, null, false);
        ImageView imageView = contentView.findViewById(R.id.a_1);
        AppUtils.setImageResourceSafely(imageView, R.drawable.vt);
        Typeface typeface = null;
        try {
            // Loading the font is best-effort: any exception leaves typeface null, and the
            // layout's own fonts stay.
            typeface = Typeface.createFromAsset(activity.getAssets(), "font/Quicksand-Bold.ttf");
        } catch (Exception ignored) {
        }
        if (typeface != null) {
            applyTypeface(contentView, typeface);
        }
        // The current requested orientation is saved before portrait is forced, and the dismiss
        // listener restores it unless the activity is finishing.
        int orientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.fj);
        final AlertDialog alertDialog = builder.setView(contentView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!activity.isFinishing()) {
                            activity.setRequestedOrientation(orientation);
                        }
                    }
                }).
                        show();
        // Runs the optional listener, then dismisses, which also triggers the orientation restore.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) {
                    return;
                }
                if (null != listener) {
                    listener.onClick(v);
                }
                alertDialog.dismiss();

            }
        };
        TextView button = contentView.findViewById(R.id.gx);
        // GONE removes the buy button from layout, while INVISIBLE keeps the restore view's space
        // so the layout does not shift.
        if (onlyText) {
            button.setVisibility(View.GONE);
            View restoreView = contentView.findViewById(R.id.yp);
            restoreView.setVisibility(View.INVISIBLE);
            TextView textView = contentView.findViewById(R.id.a_3);
            textView.setText(R.string.a83);
        } else {
            // R.string.dj is formatted with the price from AdRemovalBilling.getPrice().
            button.setText(activity.getString(R.string.dj, AdRemovalBilling.getPrice()));
            button.setOnClickListener(onClickListener);
            // This handler casts the activity to FileExplorerActivity, so this mode requires that
            // type. The dialog closes only when the restore reports success, the dialog is still
            // showing and the adRemoved preference is true.
            contentView.findViewById(R.id.yp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FileExplorerActivity) activity).playbackHelper.restorePurchases(b -> {
                        if (b && alertDialog.isShowing() && AppPrefs.getBoolean("adRemoved", false)) {
                            alertDialog.dismiss();
                        }
                    }, contentView);
                }
            });
        }
        View closeView = contentView.findViewById(R.id.ic);
        closeView.setOnClickListener(onClickListener);
        // From API 28, the window is allowed to draw into short-edge display cutouts and lays out
        // fullscreen with stable insets.
        if (Build.VERSION.SDK_INT >= 28) {
            final Window window = alertDialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

}
