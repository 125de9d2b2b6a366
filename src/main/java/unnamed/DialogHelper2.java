/*
 * Static helpers that build this app's dialogs, a timed popup tip, bottom sheets and soft-keyboard
 * toggles. Most dialogs come from an AlertDialog.Builder with a custom layout and are then
 * restyled by applyDialogStyle into a full-width panel at the bottom; their views are looked up
 * only after show(), since the builder's view exists only then. Listeners run later, so each first
 * checks host.isActive() or activity.isFinishing(). The all-files permission dialogs chain into
 * each other, and showPolicyDialog keeps its accepted state in a stored preference.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torsavia.adcool.gdpr.GdprConsent;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.fragments.BaseFragment;
import com.torsavia.xplayer.utils.widget.RoundedBottomSheetDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import video.player.videoplayes.R;

public class DialogHelper2 {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void showOtgPermissionDialog(ActivityHost host, String treeUri) {
        // Nothing is shown when the host is missing or inactive, since the dialog needs its
        // activity.
        if (host == null || !host.isActive()) {
            return;
        }

        Activity activity = host.getActivity();
        Dialog dialog = new AlertDialog.Builder(activity)
                .setView(R.layout.ci)
                .setCancelable(true)
                .show();
        applyDialogStyle(activity, dialog);

        TextView title = dialog.findViewById(R.id.jv);
        // Title and image change at API level 29 and above.
        title.setText(Build.VERSION.SDK_INT >= 29 ? R.string.ke : R.string.kf);

        ImageView image = dialog.findViewById(R.id.ow);
        AppUtils.setImageResourceSafely(image, Build.VERSION.SDK_INT >= 29 ? R.drawable.xt : R.drawable.xu);

        // A click dismisses the dialog; R.id.a73, the only button wired, then requests tree access
        // for treeUri and logs the choice.
        View.OnClickListener buttonListener = (view) -> {
            if (!host.isActive()) {
                return;
            }

            dialog.dismiss();

            int id = view.getId();
            if (id == R.id.a73) {
                StoragePermissionUtils.requestOtgTreeAccess(host, treeUri);
                EventLogger.logEventValue("OTGPermissionDialog", "Allow");
            }
        };

        dialog.findViewById(R.id.a73).setOnClickListener(buttonListener);
    }

    public static void showVideoInfoDialog(BaseFragment host, VideoPlayListBean listBean) {
        View view = LayoutInflater.from(host.getActivity()).inflate(R.layout.fi, null, false);

        ((TextView) view.findViewById(R.id.a98)).setText(listBean.displayName);

        File file = new File(listBean.uri);
        ((TextView) view.findViewById(R.id.a97)).setText(file.getParent());

        ((TextView) view.findViewById(R.id.a99)).setText(String.format(
                Locale.ENGLISH,
                "%s (%s bytes)",
                AppUtils.formatFileSize(listBean.dateModified),
                NumberFormat.getNumberInstance(Locale.US).format(listBean.dateModified))
        );
        ((TextView) view.findViewById(R.id.a94)).setText(DateFormat.getDateInstance(DateFormat.FULL)
                .format(new Date(listBean.position)));

        ((TextView) view.findViewById(R.id.a96)).setText(TimeFormatter.formatDuration(listBean.size));
        // When no type is found from the display name, the whole row R.id.n3 is hidden.
        String extensionName = FileTypeUtils.getFileType(listBean.displayName);
        if (extensionName == null) {
            view.findViewById(R.id.n3).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.a95)).setText(extensionName);
        }

        TableLayout layout = view.findViewById(R.id.x8);
        // The dialog is shown from the loadMediaInfo callback and skipped if the host is no longer
        // active when it runs.
        MediaFileMapper.loadMediaInfo(layout, listBean.uri, () -> {
            if (!host.isActive()) {
                return;
            }

            new AlertDialog.Builder(host.getActivity())
                    .setTitle(R.string.wp)
                    .setView(view)
                    .setPositiveButton(R.string.u0, null)
                    .show();
        });
    }

    public static void showPopupTip(View parent, int x, int y, String tip) {
        Context context = parent.getContext();
        // Contexts other than AppActivity are wrapped with theme R.style.ex so the inflated layout
        // can resolve its theme attributes.
        if (!(context instanceof AppActivity)) {
            context = new ContextThemeWrapper(context, R.style.ex);
        }
        View contentView = View.inflate(context, R.layout.au, null);

        PopupWindow popupWindow = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        TextView popupTextView = contentView.findViewById(R.id.tb);
        popupTextView.setText(tip);

        popupWindow.setAnimationStyle(R.style.pv);
        // Appears below parent, shifted by x and y pixels.
        popupWindow.showAsDropDown(parent, x, y);

        // Closes itself 1000 ms later through the parent view's message queue.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 1000);
    }

    public static void setKeyboardVisible(View view, boolean visible) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing acts on the given view, which normally needs focus; hiding uses the window
        // token, so any view in the window works.
        if (visible) {
            inputManager.showSoftInput(view, 0);
        } else {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showVideoDetailsDialog(Context context, VideoPlayListBean listBean) {
        // A null item shows nothing.
        if (listBean == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.fj, null, false);

        ((TextView) view.findViewById(R.id.a98)).setText(listBean.displayName);

        File file = new File(listBean.uri);
        ((TextView) view.findViewById(R.id.a97)).setText(file.getParent());

        ((TextView) view.findViewById(R.id.a99)).setText(String.format(
                Locale.ENGLISH,
                "%s (%s bytes)",
                AppUtils.formatFileSize(listBean.dateModified),
                NumberFormat.getNumberInstance(Locale.US).format(listBean.dateModified))
        );
        ((TextView) view.findViewById(R.id.a94)).setText(DateFormat.getDateInstance(DateFormat.FULL)
                .format(new Date(listBean.position)));

        ((TextView) view.findViewById(R.id.a96)).setText(TimeFormatter.formatDuration(listBean.size));

        // Here the type is taken from the uri; a null type hides row R.id.n3.
        String type = FileTypeUtils.getFileType(listBean.uri);
        if (type == null) {
            view.findViewById(R.id.n3).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.a95)).setText(type);
        }

        TextView hideFolderView = view.findViewById(R.id.a92);
        // Each of these two rows falls back to string R.string.a5v when its path is null.
        hideFolderView.setText(listBean.thumbnailPath != null ? listBean.thumbnailPath :
                context.getString(R.string.a5v));

        TextView thumbnailPathView = view.findViewById(R.id.a91);
        thumbnailPathView.setText(listBean.subtitlePath != null ? listBean.subtitlePath :
                context.getString(R.string.a5v));

        new AlertDialog.Builder(context)
                .setTitle(R.string.wp)
                .setView(view)
                .setPositiveButton(R.string.u0, null)
                .show();
    }

    public static AppUtils.Holder<Boolean> showPolicyDialog(Activity activity) {
        // A stored 1 means nothing to show and -1 means never decided. On first decision, consent
        // required stores 0 and shows the dialog, otherwise 1 is stored and nothing shows; a
        // stored 0 shows the dialog on every call until Continue stores 1.
        int policyStatus = AppPrefs.getInt("2uUMfVH8", -1);
        if (policyStatus == 1) {
            // Null tells the caller no dialog was shown.
            return null;
        }

        if (policyStatus == -1) {
            if (AdSettings.getInstance().isConsentRequired()) {
                AppPrefs.putInt("2uUMfVH8", 0);
            } else {
                AppPrefs.putInt("2uUMfVH8", 1);
                return null;
            }
        }

        // The holder reads true while the dialog is up and the dismiss listener sets it false, so
        // the caller can poll it.
        AppUtils.Holder<Boolean> holder = new AppUtils.Holder<>(true);

        Dialog dialog = new AlertDialog.Builder(activity)
                .setView(R.layout.cd)
                .setCancelable(false)
                .setOnDismissListener(dialog1 -> holder.value = false)
                .show();
        applyDialogStyle(activity, dialog);

        TextView title = dialog.findViewById(R.id.jv);
        String appName = activity.getString(R.string.cb);
        title.setText(activity.getString(R.string.si, appName));

        // Continue dismisses, which flips the holder to false, then records acceptance and sets
        // default consent.
        dialog.findViewById(R.id.dg)
                .setOnClickListener(view -> {
                    dialog.dismiss();
                    AppPrefs.putInt("2uUMfVH8", 1);
                    GdprConsent.setDefaultConsent(AppContext.getAppContext());
                    EventLogger.logEventPair("PolicyWindow", "Continue");
                });
        // Once shown, back presses cancel the dialog but outside touches do not. Cancelling
        // finishes the activity and leaves the status at 0, so the dialog appears again on the
        // next call.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(dialog1 -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.finish();
        });

        // Both links open SettingWebViewActivity with a "content" extra, "Legal" for R.id.a50 and
        // "Policy" otherwise, and leave the dialog open.
        View.OnClickListener policyListener = view -> {
            if (activity.isFinishing()) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(activity, SettingWebViewActivity.class);
            intent.putExtra("content", view.getId() == R.id.a50 ? "Legal" : "Policy");
            activity.startActivity(intent);
            EventLogger.logEventPair("PolicyWindow", view.getId() == R.id.a50 ? "TermsClick" : "PolicyClick");
        };
        dialog.findViewById(R.id.a50).setOnClickListener(policyListener);
        dialog.findViewById(R.id.wn).setOnClickListener(policyListener);

        EventLogger.logEventPair("PolicyWindow", "PolicyPage");

        return holder;
    }

    /**
     * Precondition: the dialog is already shown and its layout holds R.id.fm. Below API 21 that
     * view gets a theme color, from 21 on a drawable background.
     */
    private static void applyDialogStyle(Context context, Dialog dialog) {
        if (Build.VERSION.SDK_INT < 21) {
            dialog.findViewById(R.id.fm)
                    .setBackgroundColor(ThemeUtils.getAttrColor(context,
                            R.attr.be));
        } else {
            dialog.findViewById(R.id.fm).setBackgroundResource(R.drawable.cq);
        }

        // Zero decor padding, full width, wrap height and bottom gravity pin the dialog to the
        // screen bottom; the transparent window background leaves only R.id.fm's background
        // visible.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.f1;
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static void setupBottomSheet(com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet, final View view) {
        // Below API 23 the navigation bar height is added to the bottom padding, only when it is
        // positive.
        if (Build.VERSION.SDK_INT < 23) {
            int paddingBottom = DensityUtil.getNavigationBarHeight(view.getContext());
            if (paddingBottom > 0) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                        paddingBottom + view.getPaddingBottom());
            }
        }

        bottomSheet.setContentView(view);

        // The cast expects the container set up by setContentView to sit in a CoordinatorLayout,
        // as the bottom sheet dialog's layout provides; gravity moves it to top center.
        View contentView = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentView.setLayoutParams(params);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from(contentView);
        // Height is known only after layout, so a one-shot listener removes itself and sets the
        // peek height to the view's full height, opening the sheet with all of it shown.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                behavior.setPeekHeight(view.getHeight());
            }
        });
    }

    public static void showAllFilesPermissionDialog(Activity activity, Context context,
                                              @NonNull Runnable pressed,
                                              DialogInterface.OnCancelListener cancelListener) {
        // Nothing shows for a missing or finishing activity; a null context falls back to the
        // activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (context == null) {
            context = activity;
        }

        Dialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.cj)
                .setCancelable(true)
                .setOnCancelListener(cancelListener)
                .show();
        applyDialogStyle(context, dialog);

        TextView titleView = dialog.findViewById(androidx.room.R.id.title);
        String appName = activity.getString(R.string.cb);
        String title = activity.getString(R.string.a7n, appName);
        titleView.setText(title);

        TextView textView = dialog.findViewById(R.id.jv);
        // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight hides
        // the tap color and the long-click listener consumes long presses.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setOnLongClickListener((v)->true);
        // The body is several strings separated by blank lines, one rendered from HTML, followed
        // by a clickable address.
        textView.setText(activity.getString(R.string.a7i, appName));
        textView.append("\n\n");
        textView.append(Html.fromHtml(activity.getString(R.string.a7j, activity.getString(R.string.c0))));
        textView.append("\n\n");
        textView.append(activity.getString(R.string.a7k));
        textView.append("\n\n");
        textView.append(activity.getString(R.string.a7l));
        textView.append("\n\n");
        textView.append(activity.getString(R.string.a7m));
        textView.append(" ");

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("https://support.google.com/googleplay/android-developer/answer/10467955");
        Context finalContext = context;
        // The span covers the whole appended address; it opens that address through
        // TimeFormatter.openUrl unless the activity is finishing, and draws underlined in theme
        // color R.attr.em, read once when the span is made.
        stringBuilder.setSpan(new ClickableSpan() {

            private final int color = ThemeUtils.getAttrColor(finalContext, R.attr.em);

            @Override
            public void onClick(@NonNull View view) {
                if (activity.isFinishing()) {
                    return;
                }
                String url = "https://support.google.com/googleplay/android-developer/answer/10467955";
                TimeFormatter.openUrl(activity, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(stringBuilder);

        // R.id.na dismisses, which does not fire the cancel listener, then runs pressed; R.id.ic
        // cancels, so cancelListener runs just as it does for a back press or outside touch.
        View.OnClickListener buttonListener = (view) -> {
            if (activity.isFinishing()) {
                return;
            }

            int id = view.getId();
            if (id == R.id.na) {
                dialog.dismiss();
                pressed.run();
                EventLogger.logEventPair("Permission", "AllFiles/Got");
            } else if (id == R.id.ic) {
                dialog.cancel();
            }
        };
        dialog.findViewById(R.id.na).setOnClickListener(buttonListener);
        dialog.findViewById(R.id.ic).setOnClickListener(buttonListener);
    }

    public static void showAllFilesDialog(ActivityHost host, Context context) {
        if (host == null || !host.isActive() || context == null) {
            return;
        }

        Dialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.ch)
                .setCancelable(true)
                .show();
        applyDialogStyle(context, dialog);

        // Access request guarded by host state, shared by the direct button and the explanation
        // dialog.
        Runnable allFilesRunnable = () ->  {
            if (host.isActive()) {
                StoragePermissionUtils.requestAllFilesAccess(host);
            }
        };
        // Every click dismisses. R.id.v2 requests access; R.id.v8 opens the explanation dialog,
        // whose cancel reopens this one, so backing out returns here; R.id.ic only closes.
        View.OnClickListener buttonListener = (view) -> {
            if (!host.isActive()) {
                return;
            }

            dialog.dismiss();

            int id = view.getId();
            if (id == R.id.v2) {
                allFilesRunnable.run();
            } else if (id == R.id.v8) {
                showAllFilesPermissionDialog(host.getActivity(), context, allFilesRunnable,
                        (dialog2) -> showAllFilesDialog(host, context));
            }
        };
        dialog.findViewById(R.id.v2).setOnClickListener(buttonListener);
        dialog.findViewById(R.id.v8).setOnClickListener(buttonListener);
        dialog.findViewById(R.id.ic).setOnClickListener(buttonListener);

        EventLogger.logEventPair("Permission", "AllFiles/ShowDialog");
    }

    public static void showAllFilesWhyDialog(ActivityHost host, Context context, Runnable notAllowRunnable) {
        if (host == null || !host.isActive() || context == null) {
            return;
        }

        // Not cancelable, so back and outside touches are ignored and a button must close it.
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.ck)
                .setCancelable(false)
                .show();
        applyDialogStyle(context, dialog);

        TextView textView = dialog.findViewById(R.id.v5);
        // Text is filled only when the layout has R.id.v5.
        if (textView != null) {
            textView.setText(R.string.a7o);
            textView.append("\n\n");
            textView.append(context.getString(R.string.a7p));
        }

        Runnable allFilesRunnable = () ->  {
            if (host.isActive()) {
                StoragePermissionUtils.requestAllFilesAccess(host);
            }
        };
        // Every click dismisses. R.id.v2 requests access, while R.id.ug and R.id.ic both run
        // notAllowRunnable.
        View.OnClickListener buttonListener = (view) -> {
            if (!host.isActive()) {
                return;
            }

            dialog.dismiss();

            int id = view.getId();
            if (id == R.id.v2) {
                allFilesRunnable.run();
            } else if (id == R.id.ug || id == R.id.ic) {
                notAllowRunnable.run();
            }
        };
        dialog.findViewById(R.id.v2).setOnClickListener(buttonListener);
        dialog.findViewById(R.id.ug).setOnClickListener(buttonListener);
        dialog.findViewById(R.id.ic).setOnClickListener(buttonListener);

        EventLogger.logEventPair("Permission", "AllFiles/ShowWhyNeedDialog");
    }

    public static com.google.android.material.bottomsheet.BottomSheetDialog showBottomSheet(Context context, View contentView,
                                                        DialogInterface.OnDismissListener dismissListener) {
        // Null input returns null and shows nothing; otherwise the sheet is set up before show()
        // and returned.
        if (context == null || contentView == null) {
            return null;
        }

        RoundedBottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        DialogHelper2.setupBottomSheet(dialog, contentView);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();

        return dialog;
    }

    public static void showRenameDialog(Context context, TextConfirmListener listener) {
        // Buttons get null listeners here and real ones after show(), when getButton returns them;
        // those replacements do not close the dialog by themselves, so each calls dismiss.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.h3)
                .setView(R.layout.hf)
                .setNegativeButton(R.string.dm, null)
                .setPositiveButton(R.string.h1, null)
                .show();

        final AppCompatEditText renameInput = dialog.findViewById(R.id.jb);
        // On gaining focus, the keyboard request is posted to the field's queue rather than made
        // during the focus change.
        renameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    renameInput.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(renameInput, 0);
                        }
                    });
                }
            }
        });

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives the field itself and reads its text; the keyboard
                        // is hidden before dismiss, while the field still has a window token.
                        listener.onConfirm(renameInput);
                        hideKeyboard(context, renameInput);
                        dialog.dismiss();
                    }
                });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper2.setKeyboardVisible(renameInput, false);
                        dialog.dismiss();
                    }
                });
        // Focus brings up the keyboard. Rename stays disabled until an edit leaves non-empty text
        // and is disabled again whenever the text is emptied.
        renameInput.requestFocus();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        renameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
    }

    /**
     * Same effect as setKeyboardVisible(view, false), with the manager taken from the given
     * context.
     */
    private static void hideKeyboard(Context context, AppCompatEditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public interface TextConfirmListener {
        void onConfirm(AppCompatEditText editText);
    }

}
