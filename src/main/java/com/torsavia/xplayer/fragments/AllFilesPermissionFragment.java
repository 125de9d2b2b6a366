/*
 * Shows a prompt asking for all-files storage access on Android R and later, inside a host
 * activity whose top view and bottom panel it hides while visible. Each resume rechecks storage
 * access: once external storage manager access is granted, it restores the host and leaves;
 * otherwise it labels the secondary button by whether both legacy read and write permissions are
 * held. The allow button starts the access request. The secondary button either opens an
 * explanation dialog that stores a preference flag and leaves, or switches the layout to help text
 * ending in a clickable link that leads back to the request.
 */
package com.torsavia.xplayer.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.application.AppContext;

import unnamed.AppPrefs;
import unnamed.DialogHelper2;
import unnamed.EventLogger;
import unnamed.StoragePermissionUtils;
import unnamed.ThemeUtils;
import unnamed.DensityUtil;

import video.player.videoplayes.R;

@RequiresApi(api = Build.VERSION_CODES.R)
public class AllFilesPermissionFragment extends BaseFragment implements View.OnClickListener {
    private TextView actionButton;
    /**
     * Set by returnToExplorer and never cleared, so every later onResume returns early instead of
     * navigating away a second time.
     */
    private boolean dismissed;
    /**
     * This flag and manageStorageGranted are only ever set to true together, and neither is reset,
     * so once granted they stay true for this instance.
     */
    private boolean hasManageStorage;
    private boolean manageStorageGranted;
    private boolean legacyStorageGranted;

    private void checkPermissions() {
        if (Environment.isExternalStorageManager()) {
            manageStorageGranted = true;
            hasManageStorage = true;
        } else {
            // Only refreshed when manager access is missing; both permissions must be held for the
            // flag to be true.
            legacyStorageGranted = StoragePermissionUtils.hasPermission(AppContext.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE") && StoragePermissionUtils.hasPermission(AppContext.getAppContext(), "android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    private CharSequence createAllowLinkText() {
        // The leading space separates the link from the sentence appended before it, and the text
        // is uppercased with the app's locale before the trailing ">" is added.
        String text = " " + getString(R.string.qu).toUpperCase(AppContext.getInstance().getLocale()) + ">";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span covers the whole builder, so a tap anywhere on the appended text reaches
        // onClick.
        builder.setSpan(new ClickableSpan() {
            // Resolved once, when the span is created, rather than on every redraw.
            private final int textColor = ThemeUtils.getAttrColor(requireActivity(), R.attr.em);

            private void requestAccess() {
                StoragePermissionUtils.requestAllFilesAccess(AllFilesPermissionFragment.this);
            }

            public void onClick(@NonNull View widget) {
                // Taps are ignored once the fragment is no longer active; the request runs only
                // through the dialog's callback.
                if (AllFilesPermissionFragment.this.isActive()) {
                    EventLogger.logEventPair("Permission", "AllFiles/More");
                    DialogHelper2.showAllFilesPermissionDialog(getHostActivity(), null, () -> requestAccess(), null);
                }
            }

            // Not calling super skips ClickableSpan's default link color and underline, so only
            // this color and a 12dp size (converted to pixels) apply.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(textColor);
                ds.setTextSize(DensityUtil.dpToPx(AppContext.getAppContext(), 12.0F));
            }
        }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void returnToExplorer() {
        // Set first so a resume that arrives during or after the navigation below does not run the
        // checks again.
        dismissed = true;
        Activity activity = getHostActivity();
        // An explorer host gets its top view and bottom panel back and shows its home fragment, a
        // simple host finishes with a result, and any other non-null host just finishes.
        if (activity instanceof FileExplorerActivity) {
            View linearTop4 = activity.findViewById(R.id.a6l);
            if (linearTop4 != null) {
                linearTop4.setVisibility(View.VISIBLE);
            }
            FileExplorerActivity activity2 = (FileExplorerActivity) activity;
            activity2.setBottomPanelHidden(false);
            activity2.showHomeFragment();
        } else if (activity instanceof SimpleFragmentActivity) {
            ((SimpleFragmentActivity) activity).finishWithResult();
        } else if (activity != null) {
            activity.finish();
        }
    }

    private void updateButtonText() {
        actionButton.setText(legacyStorageGranted ? R.string.tb : R.string.t7);
    }

    private void dismissPermissionPrompt() {
        if (isActive()) {
            // Stored before leaving, so the choice is saved even though the screen then closes.
            AppPrefs.putBoolean("CH39Wayj", true);
            returnToExplorer();
        }
    }

    private void requestAllFilesAccess() {
        StoragePermissionUtils.requestAllFilesAccess(this);
        EventLogger.logEventPair("Permission", "AllFiles/Allow");
    }

    private void showDeniedHelp() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.v3).setVisibility(View.GONE);
        rootView.findViewById(R.id.v4).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the layout while it cannot be
        // tapped.
        actionButton.setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.v7)).setText(R.string.a7r);
        TextView textView = rootView.findViewById(R.id.v5);
        textView.setVisibility(View.VISIBLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link from painting a background when pressed, and the
        // long-click listener consumes long presses on the text.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setOnLongClickListener(v -> true);
        textView.setText(R.string.a7o);
        textView.append("\n\n");
        textView.append(getString(R.string.a7p));
        textView.append(createAllowLinkText());
    }

    @Override
    public void onClick(View v) {
        if (!isActive()) {
            return;
        }
        if (v.getId() == R.id.v2) {
            requestAllFilesAccess();
        } else if (v.getId() == R.id.ug) {
            if (legacyStorageGranted) {
                EventLogger.logEventPair("Permission", "AllFiles/NotNowClick");
                FragmentActivity activity = getHostActivity();
                // Only an explorer host gets the dialog; with any other host this click only logs
                // the event.
                if (activity instanceof FileExplorerActivity) {
                    DialogHelper2.showAllFilesWhyDialog((FileExplorerActivity) activity, activity, () -> dismissPermissionPrompt());
                }
            } else {
                EventLogger.logEventPair("Permission", "AllFiles/NotAllowClick");
                showDeniedHelp();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dt, container, false);
        setHasOptionsMenu(true);
        rootView.findViewById(R.id.v2).setOnClickListener(this);
        actionButton = rootView.findViewById(R.id.ug);
        actionButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        // Set before the dismissed check, so the page name is updated on every resume.
        FileExplorerActivity.currentPage = "Permission";
        super.onResume();
        if (dismissed) {
            return;
        }
        checkPermissions();
        // For example, when manager access is granted, both flags are true and the screen closes;
        // otherwise only the button label changes.
        if (hasManageStorage && manageStorageGranted) {
            returnToExplorer();
        } else {
            updateButtonText();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getHostActivity();
        if (activity != null) {
            View linearTop4 = activity.findViewById(R.id.a6l);
            if (linearTop4 != null) {
                // Hidden on each start; returnToExplorer shows it again only when the host is the
                // explorer activity.
                linearTop4.setVisibility(View.GONE);
            }
            if (activity instanceof FileExplorerActivity) {
                ((FileExplorerActivity) activity).setBottomPanelHidden(true);
            }
        }
    }
}
