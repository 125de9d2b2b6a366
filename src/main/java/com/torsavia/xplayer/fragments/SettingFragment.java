/*
 * Builds the settings screen and keeps its switches, labels and dialogs in step with stored
 * preferences. onCreateView inflates the layout, reads every stored value to set switch states and
 * summary labels, and only then makes this fragment the click and check listener for each row and
 * switch. A row click either toggles its switch, which re-enters onCheckedChanged to log an event
 * and save the new value, or opens a dialog whose choice saves a preference and refreshes a label
 * through rootView. Between onCreateView and onDestroyView the fragment is also registered with
 * the host's playbackHelper, so ad-removal results and state changes arrive through
 * onAdRemovalChanged and onStateChanged. The host is cast to FileExplorerActivity in several
 * places, so the fragment depends on running inside one.
 */
package com.torsavia.xplayer.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.application.BaseActivity;
import com.torsavia.xplayer.feedback.FeedbackActivity;
import com.torsavia.xplayer.service.NotifyService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.AdRemovalBilling;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.EventLogger;
import unnamed.LanguageList;
import unnamed.OverlayInfo;
import unnamed.PairFlags;
import unnamed.PreferenceUtils;
import unnamed.ThemeManager;

import video.player.videoplayes.R;

public class SettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdRemovalBilling.AdRemovalListener {

    /**
     * Row 0 is used when the stored subtitle boolean is false and row 1 when it is true, matching
     * subtitleRenderIndex; only the first entry of each row is read in this class, as the summary
     * label.
     */
    private static final int[][] subtitleLabels = new int[][]{{R.string.a3h, R.string.a3i}, {R.string.a3j, R.string.a3k}};

    /**
     * Set to true just before the host activity is relaunched after a language change; because it
     * is static, the value outlives the activity instance that was finished.
     */
    public static boolean restartRequested;

    /**
     * Cleared in onDestroyView; callbacks that can run later, such as showAdRemovedState and
     * setDecoder, test it for null before touching any view.
     */
    private View rootView;
    private Switch notifyNewSwitch;
    private Switch showHistorySwitch;
    private Switch showMusicSwitch;
    private Switch rememberBrightSwitch;
    private Switch playNextSwitch;
    private Switch playResumeSwitch;
    private Switch rememberSubtitleSwitch;
    private Switch rememberRatioSwitch;
    private Switch showHiddenSwitch;
    private Switch showNoMediaSwitch;
    private Switch doubleTapSwitch;
    private Switch rememberBackgroundPlaySwitch;
    /**
     * Position of the chosen entry in R.array.f, mirroring the "DefaultDecoder" int preference;
     * setDecoder compares against it so that re-picking the current entry writes nothing.
     */
    private int decoderIndex;
    /**
     * Either 0 or 1, derived from the boolean preference "2FcESX2N" (true gives 1); it also
     * decides which radio button starts checked in the subtitle dialog.
     */
    private int subtitleRenderIndex;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.dx, container, false);

        // Each clickable row reports to onClick, where the view id picks the action.
        rootView.findViewById(R.id.rk).setOnClickListener(this);
        rootView.findViewById(R.id.q_).setOnClickListener(this);
        rootView.findViewById(R.id.nq).setOnClickListener(this);
        rootView.findViewById(R.id.m_).setOnClickListener(this);
        rootView.findViewById(R.id.wn).setOnClickListener(this);
        rootView.findViewById(R.id.qm).setOnClickListener(this);
        rootView.findViewById(R.id.a1k).setOnClickListener(this);
        rootView.findViewById(R.id.a1g).setOnClickListener(this);
        // Below API 26 the row gets a click listener; from API 26 on, both ul and um are hidden,
        // so the R.id.ul case in onClick is never reached there, although the switch itself is
        // still bound below.
        if (Build.VERSION.SDK_INT < 26) {
            rootView.findViewById(R.id.ul).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.ul).setVisibility(View.GONE);
            rootView.findViewById(R.id.um).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.jk).setOnClickListener(this);
        rootView.findViewById(R.id.a3x).setOnClickListener(this);
        rootView.findViewById(R.id.y6).setOnClickListener(this);
        rootView.findViewById(R.id.w9).setOnClickListener(this);
        rootView.findViewById(R.id.wf).setOnClickListener(this);
        rootView.findViewById(R.id.a5l).setOnClickListener(this);
        rootView.findViewById(R.id.m7).setOnClickListener(this);
        rootView.findViewById(R.id.yc).setOnClickListener(this);
        rootView.findViewById(R.id.y_).setOnClickListener(this);
        rootView.findViewById(R.id.a1d).setOnClickListener(this);
        rootView.findViewById(R.id.a5o).setOnClickListener(this);
        rootView.findViewById(R.id.kf).setOnClickListener(this);
        rootView.findViewById(R.id.kq).setOnClickListener(this);
        rootView.findViewById(R.id.a1o).setOnClickListener(this);
        rootView.findViewById(R.id.y2).setOnClickListener(this);
        rootView.findViewById(R.id.mm).setOnClickListener(this);

        // The switches are kept in fields so that onClick can call toggle() on them when their row
        // is clicked.
        notifyNewSwitch = rootView.findViewById(R.id.un);
        showHistorySwitch = rootView.findViewById(R.id.a1i);
        showMusicSwitch = rootView.findViewById(R.id.a1l);
        rememberBrightSwitch = rootView.findViewById(R.id.y7);
        playNextSwitch = rootView.findViewById(R.id.w_);
        playResumeSwitch = rootView.findViewById(R.id.wg);
        rememberSubtitleSwitch = rootView.findViewById(R.id.yd);
        rememberRatioSwitch = rootView.findViewById(R.id.ya);
        showHiddenSwitch = rootView.findViewById(R.id.a1e);
        showNoMediaSwitch = rootView.findViewById(R.id.a1p);
        doubleTapSwitch = rootView.findViewById(R.id.kr);
        rememberBackgroundPlaySwitch = rootView.findViewById(R.id.y3);

        boolean showMusicOn;
        boolean notifyNewOn;
        boolean showHistoryOn;
        boolean rememberBrightOn;
        boolean playNextOn;
        boolean playResumeOn;
        boolean rememberSubtitleOn;
        boolean rememberRatioOn;
        boolean showHiddenOn;
        boolean showNoMediaOn;
        boolean doubleTapOn;
        boolean rememberBackgroundPlayOn;

        // All values are read from one preferences instance before any view is bound; the defaults
        // here apply on first launch, for example show music on and remember subtitle off.
        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(AppContext.getAppContext());
        decoderIndex = sharedPreferences.getInt("DefaultDecoder", 0);
        // Converts the stored boolean into the row index: true gives 1 and false gives 0.
        subtitleRenderIndex = sharedPreferences.getBoolean("2FcESX2N", false) ? 1 : 0;
        showMusicOn = sharedPreferences.getBoolean("VR1LMrV3", true);
        notifyNewOn = sharedPreferences.getBoolean("notifyNew", true);
        showHistoryOn = sharedPreferences.getBoolean("XlP1RLWW", true);
        rememberBrightOn = sharedPreferences.getBoolean("rememberBright", true);
        playNextOn = sharedPreferences.getBoolean("playNext", true);
        playResumeOn = sharedPreferences.getBoolean("playResume", true);
        rememberSubtitleOn = sharedPreferences.getBoolean("yw1w9Q6K", false);
        rememberRatioOn = sharedPreferences.getBoolean("w9Q6yw1K", false);
        showHiddenOn = sharedPreferences.getBoolean("lH9wboin", false);
        showNoMediaOn = sharedPreferences.getBoolean("ml5vN2yI", true);
        doubleTapOn = sharedPreferences.getBoolean("FFOJyafO", true);
        rememberBackgroundPlayOn = sharedPreferences.getBoolean("Ha0o3OYi", false);

        ((TextView) rootView.findViewById(R.id.jo)).setText(getString(R.string.a0j, getResources().getStringArray(R.array.f)[decoderIndex]));
        ((TextView) rootView.findViewById(R.id.a41)).setText(subtitleLabels[subtitleRenderIndex][0]);
        ((TextView) rootView.findViewById(R.id.up)).setText(notifyNewOn ? R.string.u1 : R.string.ts);
        ((TextView) rootView.findViewById(R.id.kt)).setText(doubleTapOn ? R.string.u1 : R.string.ts);
        ((TextView) rootView.findViewById(R.id.a1h)).setText(showHistoryOn ? R.string.u1 : R.string.ts);
        ((TextView) rootView.findViewById(R.id.mn)).setText(String.valueOf(sharedPreferences.getInt("60NK6odG", 10)));
        ((TextView) rootView.findViewById(R.id.a5t)).setText(ThemeManager.isAutoTheme() ? R.string.ls : ThemeManager.THEMES[ThemeManager.getTheme()].titleRes);

        // A negative index shows R.string.cn instead of reading LanguageList.NAMES;
        // showLanguageDialog stores -1 when its first entry, which uses the same string, is
        // picked.
        int languageIdx = PreferenceUtils.getLanguageIndex(AppContext.getAppContext());
        ((TextView) rootView.findViewById(R.id.qc)).setText(languageIdx < 0 ? getString(R.string.cn) : LanguageList.NAMES[languageIdx]);
        // The checked states are set before the listeners are attached below, so these calls do
        // not fire onCheckedChanged and do not re-save preferences or log events during setup.
        showMusicSwitch.setChecked(showMusicOn);
        showHistorySwitch.setChecked(showHistoryOn);
        notifyNewSwitch.setChecked(notifyNewOn);
        rememberBrightSwitch.setChecked(rememberBrightOn);
        playNextSwitch.setChecked(playNextOn);
        playResumeSwitch.setChecked(playResumeOn);
        rememberSubtitleSwitch.setChecked(rememberSubtitleOn);
        rememberRatioSwitch.setChecked(rememberRatioOn);
        showHiddenSwitch.setChecked(showHiddenOn);
        showNoMediaSwitch.setChecked(showNoMediaOn);
        doubleTapSwitch.setChecked(doubleTapOn);
        rememberBackgroundPlaySwitch.setChecked(rememberBackgroundPlayOn);

        // Attached only after the initial states have been applied; from here on, every user
        // change or toggle() is saved through onCheckedChanged.
        showMusicSwitch.setOnCheckedChangeListener(this);
        showHistorySwitch.setOnCheckedChangeListener(this);
        notifyNewSwitch.setOnCheckedChangeListener(this);
        rememberBrightSwitch.setOnCheckedChangeListener(this);
        playNextSwitch.setOnCheckedChangeListener(this);
        playResumeSwitch.setOnCheckedChangeListener(this);
        rememberSubtitleSwitch.setOnCheckedChangeListener(this);
        rememberRatioSwitch.setOnCheckedChangeListener(this);
        showHiddenSwitch.setOnCheckedChangeListener(this);
        showNoMediaSwitch.setOnCheckedChangeListener(this);
        doubleTapSwitch.setOnCheckedChangeListener(this);
        rememberBackgroundPlaySwitch.setOnCheckedChangeListener(this);

        // o6 and yp are the ad-removal and restore rows; showAdRemovedState hides yp once removal
        // is known.
        rootView.findViewById(R.id.o6).setOnClickListener(this);
        rootView.findViewById(R.id.yp).setOnClickListener(this);
        ((FileExplorerActivity) getHostActivity()).playbackHelper.addListener(this);
        // If removal is already stored, the purchase rows are hidden at once; otherwise
        // onStateChanged hides them when the helper, registered on the previous line, reports
        // removal.
        if (AppPrefs.getBoolean("adRemoved", false)) {
            showAdRemovedState();
        }

        // Sets up an up arrow with a custom indicator; pressing it reaches onOptionsItemSelected
        // as android.R.id.home.
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.a13);
        // Without this call the fragment would not receive onOptionsItemSelected, so the up arrow
        // would not be handled here.
        setHasOptionsMenu(true);

        ((TextView) rootView.findViewById(R.id.a9a)).setText(getString(R.string.a6q, AppUtils.getVersionName(AppContext.getAppContext())));
        return rootView;
    }

    /**
     * Does nothing when no view exists; otherwise it hides yq and yp and changes the o7 label to
     * R.string.wa. It is called from onCreateView for a stored removal and from onStateChanged for
     * a reported one.
     */
    private void showAdRemovedState() {
        if (rootView == null) return;
        rootView.findViewById(R.id.yq).setVisibility(View.GONE);
        rootView.findViewById(R.id.yp).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.o7)).setText(R.string.wa);
    }

    /**
     * Unregisters from playbackHelper before the view goes away, pairing with addListener in
     * onCreateView, so the helper stops calling back into a fragment whose view is gone.
     */
    @Override
    public void onDestroyView() {
        ((FileExplorerActivity) getHostActivity()).playbackHelper.removeListener(this);
        super.onDestroyView();
        // Once this is null, the guarded updates in later callbacks skip their view work.
        rootView = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // An inactive fragment leaves the item unhandled and returns false without calling super.
        if (!isActive()) {
            return false;
        }
        int id = item.getItemId();
        // The up arrow acts as back unless the fragment is stopped; either way the method then
        // returns super's result.
        if (id == android.R.id.home && !isStopped()) {
            getHostActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The static page name is set before super.onResume runs.
        FileExplorerActivity.currentPage = "Setting";
        super.onResume();
        FragmentActivity activity = getHostActivity();
        // The bottom panel is hidden only when the host is a FileExplorerActivity; any other host
        // is left as it is.
        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).setBottomPanelHidden(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a "Setting" message each time the fragment starts, so returning to it logs again.
        EventLogger.logMessage("Setting");
    }

    /**
     * Negative button of the show-music confirmation. The listener is removed while the switch is
     * re-checked, so setChecked(true) neither re-enters onCheckedChanged nor logs showMusicOn; the
     * preference was never set to false, so there is nothing to revert. The dialog and which
     * arguments are not used.
     */
    private void restoreShowMusicSwitch(DialogInterface dialog, int which) {
        showMusicSwitch.setOnCheckedChangeListener(null);
        showMusicSwitch.setChecked(true);
        showMusicSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onAdRemovalChanged(int requestCode, boolean added, int errorCode) {
        // Only results tagged with 191109, the request code this class passes to
        // purchaseAdRemoval, are handled, and only while the fragment is active; all other results
        // are ignored.
        if (requestCode != 191109 || !isActive()) return;

        // Success is only logged here; the rows are hidden when onStateChanged reports the
        // removal.
        if (added) {
            EventLogger.logEventValue("Setting", "RemoveAd/Success/");
        } else {
            // On failure, a confirmation dialog is shown with the helper and the same request
            // code, and the failure is logged.
            DialogHelper.showConfirmDialog(getHostActivity(), ((FileExplorerActivity) getHostActivity()).playbackHelper, 191109);
            EventLogger.logEventValue("Setting", "RemoveAd/Failed/");
        }
    }

    @Override
    public void onStateChanged(AdRemovalBilling.AdRemovalState data) {
        // Acts only when removal is reported; a state without removal never makes the hidden rows
        // visible again.
        if (data.isAdRemoved()) {
            showAdRemovedState();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While inactive, a change is neither saved nor logged even though the switch has already
        // moved on screen.
        if (!isActive()) return;

        // Each case logs an event and then saves one boolean with apply(), which updates the
        // in-memory values at once and writes to disk in the background.
        switch (buttonView.getId()) {
            case R.id.a1l: {
                // Turning show-music off asks first: the false value is saved only by the positive
                // button, the negative button restores the switch, and setCancelable(false) forces
                // one of the two so the switch cannot stay off while the stored value is still
                // true.
                if (!isChecked) {
                    new AlertDialog
                            .Builder(getHostActivity())
                            .setMessage(R.string.a5j)
                            .setPositiveButton(R.string.a3p, (dialog, which) -> {
                                EventLogger.logEventValue("Setting", "showMusicOff");
                                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("VR1LMrV3", false).apply();
                            })
                            .setNegativeButton(R.string.dm, (dialog, which) -> restoreShowMusicSwitch(dialog, which))
                            .setCancelable(false)
                            .show();
                } else {
                    EventLogger.logEventValue("Setting", "showMusicOn");
                    PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("VR1LMrV3", true).apply();
                }
                // Using return instead of break has the same effect, since nothing follows the
                // switch statement.
                return;
            }
            case R.id.un: {
                EventLogger.logEventValue("Setting", "notifyNew" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("notifyNew", isChecked).apply();

                if (rootView != null) {
                    final TextView notifyTV = rootView.findViewById(R.id.up);
                    // Reads the value back instead of using isChecked; because apply() has already
                    // updated the in-memory map, the result equals isChecked.
                    notifyTV.setText(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("notifyNew", true) ? R.string.u1 : R.string.ts);
                }
                // The notification service is started or stopped to match the new value; on each
                // toggle it is one or the other, never both.
                if (isChecked) {
                    getHostActivity().startService(new Intent(getHostActivity(), NotifyService.class));
                } else {
                    getHostActivity().stopService(new Intent(getHostActivity(), NotifyService.class));
                }
                break;
            }
            case R.id.kr: {
                EventLogger.logEventValue("Setting", "doubleTapForward/" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("FFOJyafO", isChecked).apply();
                if (rootView != null) {
                    ((TextView) rootView.findViewById(R.id.kt)).setText(isChecked ? R.string.u1 : R.string.ts);
                }
                break;
            }
            case R.id.a1i: {
                EventLogger.logEventValue("Setting", "showHistory" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("XlP1RLWW", isChecked).apply();
                if (rootView != null) {
                    ((TextView) rootView.findViewById(R.id.a1h)).setText(isChecked ? R.string.u1 : R.string.ts);
                }
                break;
            }
            // The cases from here to the showHidden case only log and save; they have no summary
            // label to refresh.
            case R.id.y7: {
                EventLogger.logEventValue("Setting", "rememberBright" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("rememberBright", isChecked).apply();
                break;
            }
            case R.id.w_: {
                EventLogger.logEventValue("Setting", "playNext" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("playNext", isChecked).apply();
                break;
            }
            case R.id.wg: {
                EventLogger.logEventValue("Setting", "playResume" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("playResume", isChecked).apply();
                break;
            }
            case R.id.y3: {
                EventLogger.logEventValue("Setting", "rememberBackgroundPlay/" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("Ha0o3OYi", isChecked).apply();
                break;
            }
            case R.id.yd: {
                EventLogger.logEventValue("Setting", "rememberSubtitle/" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("yw1w9Q6K", isChecked).apply();
                break;
            }
            case R.id.ya: {
                EventLogger.logEventValue("Setting", "rememberRatio/" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("w9Q6yw1K", isChecked).apply();
                break;
            }
            case R.id.a1e: {
                // Changing which folders count invalidates earlier scans: "time_scanned" is reset
                // to 0 in PreferenceManager's default preferences (not the PreferenceUtils store),
                // need_rescan is set, MediaFolderProvider is marked stale, and EventBus
                // subscribers receive a PairFlags event.
                EventLogger.logEventValue("Setting", "showHidden/" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("lH9wboin", isChecked).apply();
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putLong("time_scanned", 0).apply();
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("need_rescan", true).apply();
                MediaFolderProvider.markStale();
                EventBus.getDefault().post(new PairFlags());
                break;
            }
            case R.id.a1p: {
                // Runs the same four invalidation steps as the showHidden case, for the same
                // reason.
                EventLogger.logEventValue("Setting", "showNoMedia/" + (isChecked ? "On" : "Off"));
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("ml5vN2yI", isChecked).apply();
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putLong("time_scanned", 0).apply();
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("need_rescan", true).apply();
                MediaFolderProvider.markStale();
                EventBus.getDefault().post(new PairFlags());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is inactive are dropped.
        if (!isActive()) return;

        switch (v.getId()) {
            // Opens HiddenFoldersTabFragment through AppActivity.showFragment, passing true.
            case R.id.rk: {
                EventLogger.logEventValue("Setting", "ScanList");
                AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), new HiddenFoldersTabFragment(), true);
                break;
            }
            case R.id.q_: {
                EventLogger.logEventValue("Setting", "Language");
                showLanguageDialog();
                break;
            }
            // This case and the next three open SettingWebViewActivity; the "content" extra
            // (ThankYou, Help, Policy or Legal) picks the page, and only ThankYou is opened
            // without logging an event.
            case R.id.a5l: {
                Intent intent = new Intent();
                intent.setClass(getHostActivity(), SettingWebViewActivity.class);
                intent.putExtra("content", "ThankYou");
                startActivity(intent);
                break;
            }
            case R.id.nq: {
                EventLogger.logEventValue("Setting", "Help");
                Intent intent = new Intent();
                intent.setClass(getHostActivity(), SettingWebViewActivity.class);
                intent.putExtra("content", "Help");
                startActivity(intent);
                break;
            }
            case R.id.wn: {
                EventLogger.logEventValue("Setting", "Policy");
                Intent intent = new Intent();
                intent.setClass(getHostActivity(), SettingWebViewActivity.class);
                intent.putExtra("content", "Policy");
                startActivity(intent);
                break;
            }
            case R.id.qm: {
                EventLogger.logEventValue("Setting", "Legal");
                Intent intent = new Intent();
                intent.setClass(getHostActivity(), SettingWebViewActivity.class);
                intent.putExtra("content", "Legal");
                startActivity(intent);
                break;
            }
            case R.id.m_: {
                EventLogger.logEventValue("Setting", "Feedback");
                // Opens feedback with an empty string as the second argument.
                FeedbackActivity.FeedbackLauncher.start(getHostActivity(), "");
                break;
            }
            case R.id.jk: {
                EventLogger.logEventValue("Setting", "Decoder");
                showDecoderDialog();
                break;
            }
            case R.id.a3x: {
                EventLogger.logEventValue("Setting", "SubtitleRender");
                showSubtitleRenderDialog();
                break;
            }
            // The switch-row cases only call toggle(); toggle() fires onCheckedChanged, so logging
            // and saving happen there, including the show-music confirmation when that row turns
            // it off.
            case R.id.w9: {
                playNextSwitch.toggle();
                break;
            }
            case R.id.yc: {
                rememberSubtitleSwitch.toggle();
                break;
            }
            case R.id.y_: {
                rememberRatioSwitch.toggle();
                break;
            }
            case R.id.a1d: {
                showHiddenSwitch.toggle();
                break;
            }
            case R.id.wf: {
                playResumeSwitch.toggle();
                break;
            }
            case R.id.a1k: {
                showMusicSwitch.toggle();
                break;
            }
            case R.id.a1g: {
                showHistorySwitch.toggle();
                break;
            }
            // Reached only below API 26, the only case where this row has a click listener.
            case R.id.ul: {
                notifyNewSwitch.toggle();
                break;
            }
            case R.id.kq: {
                doubleTapSwitch.toggle();
                break;
            }
            case R.id.y2: {
                rememberBackgroundPlaySwitch.toggle();
                break;
            }
            case R.id.y6: {
                rememberBrightSwitch.toggle();
                break;
            }
            case R.id.a1o: {
                showNoMediaSwitch.toggle();
                break;
            }
            case R.id.m7: {
                EventLogger.logEventValue("Setting", "JoinFB");
                joinFacebookGroup();
                break;
            }
            // With removal already stored, the locked dialog is shown without a listener and the
            // method returns; otherwise the listener below starts a purchase whose result comes
            // back through onAdRemovalChanged under code 191109.
            case R.id.o6: {
                if (AppPrefs.getBoolean("adRemoved", false)) {
                    DialogHelper.showLockedDialog(getHostActivity());
                    return;
                }
                DialogHelper.showLockedDialogWithListener(getHostActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog buttons can be pressed after the fragment has stopped being
                        // active, so the same guard is repeated here.
                        if (!isActive()) {
                            return;
                        }
                        switch (v.getId()) {
                            case R.id.gx: {
                                EventLogger.logEventValue("Setting", "VIPDialog/RemoveAd");
                                ((FileExplorerActivity) getHostActivity()).playbackHelper.purchaseAdRemoval(getHostActivity(), 191109);
                                break;
                            }
                        }
                    }
                });
                break;
            }
            // Restores purchases with a null first argument and the host activity's R.id.fx view;
            // a restored removal reaches showAdRemovedState through onStateChanged.
            case R.id.yp: {
                EventLogger.logEventValue("Setting", "Restore");
                ((FileExplorerActivity) getHostActivity()).playbackHelper.restorePurchases(null, getHostActivity().findViewById(R.id.fx));
                break;
            }
            // The last three cases use return instead of break, which has the same effect here.
            case R.id.a5o: {
                AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), new ThemeChooserFragment(), true);
                return;
            }
            case R.id.kf: {
                EventLogger.logEventValue("Setting", "Display");
                OverlayInfo.showSettingsDialog(getHostActivity());
                return;
            }
            case R.id.mm: {
                EventLogger.logEventValue("Setting", "FastForwardTime");
                showForwardTimeDialog();
                return;
            }
        }
    }

    /**
     * Entry 0 of the list stands for "follow the system" and entries 1 onward are
     * LanguageList.NAMES, so the stored index is shifted by one: a stored -1 checks entry 0, and a
     * stored 2 checks entry 3, which shows NAMES[2].
     */
    private void showLanguageDialog() {
        int language = PreferenceUtils.getLanguageIndex(getContext());
        int checkedIndex = language + 1;
        List<String> languageList = new ArrayList<>(LanguageList.NAMES.length + 1);
        // Resources.getSystem() gives the device locale rather than the app's own setting, and the
        // language name is written in that locale itself; Locale.ENGLISH only fixes how the format
        // string is applied.
        languageList.add(String.format(Locale.ENGLISH, "%s (%s)",
                getString(R.string.cn),
                Resources.getSystem().getConfiguration().locale.getDisplayLanguage(Resources.getSystem().getConfiguration().locale)));
        languageList.addAll(Arrays.asList(LanguageList.NAMES));
        new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.f_)
                .setSingleChoiceItems(languageList.toArray(new String[languageList.size()]), checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the entry that is already checked only closes the dialog.
                        if (checkedIndex == which) {
                            return;
                        } else if (getHostActivity() instanceof BaseActivity) {
                            Activity activity = getHostActivity();
                            // Shifts back by one, so picking entry 0 stores -1 and entry 3 stores
                            // 2.
                            PreferenceUtils.setLanguageIndex(activity, which - 1);

                            // Called after the new index is saved and before the activity is
                            // finished and relaunched.
                            AppContext.getInstance().attachToApp(AppContext.getAppContext());
                            activity.finish();

                            // finish() does not destroy the activity at once, so getHostActivity()
                            // still returns it here; the relaunch uses its exact class, and
                            // overridePendingTransition(0, 0) turns off the transition animation.
                            Intent intent = new Intent(activity, getHostActivity().getClass());
                            restartRequested = true;
                            startActivity(intent);
                            getHostActivity().overridePendingTransition(0, 0);
                        }
                    }
                }).show();
    }

    /**
     * Pre-checks the entry at decoderIndex; a pick goes through setDecoder and then closes the
     * dialog, but an inactive fragment leaves the dialog open.
     */
    private void showDecoderDialog() {
        new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.hf)
                .setSingleChoiceItems(R.array.f, decoderIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isActive()) {
                            return;
                        }
                        setDecoder(which);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Does nothing when the index is unchanged; otherwise it updates the field, the
     * "DefaultDecoder" preference and the label, which formats R.string.a0j with the matching
     * R.array.f entry.
     */
    private void setDecoder(int decoderIndex) {
        if (this.decoderIndex != decoderIndex) {
            this.decoderIndex = decoderIndex;
            PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putInt("DefaultDecoder", this.decoderIndex).apply();

            if (rootView != null) {
                ((TextView) rootView.findViewById(R.id.jo)).setText(getString(R.string.a0j, getResources().getStringArray(R.array.f)[this.decoderIndex]));
            }
        }
    }

    private void showSubtitleRenderDialog() {
        FragmentActivity activity = getHostActivity();
        // Returns without showing anything when there is no host activity.
        if (activity == null) {
            return;
        }
        // The dialog is shown first because an AlertDialog creates its content views during
        // show(); calling findViewById before that would find nothing.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.a3g).setView(R.layout.ct).show();
        final View builtInContainer = dialog.findViewById(R.id.a3y);
        final View customContainer = dialog.findViewById(R.id.a3z);
        RadioButton builtInRadio = dialog.findViewById(R.id.x_);
        RadioButton customRadio = dialog.findViewById(R.id.xa);
        // The initial checks are set before any listener is attached, so opening the dialog does
        // not immediately select and dismiss it.
        builtInRadio.setChecked(subtitleRenderIndex == 0);
        customRadio.setChecked(subtitleRenderIndex == 1);
        // Tags under key R.id.a4m carry 0 or 1, so one listener can serve both containers and both
        // radio buttons.
        builtInContainer.setTag(R.id.a4m, 0);
        builtInRadio.setTag(R.id.a4m, 0);
        customContainer.setTag(R.id.a4m, 1);
        customRadio.setTag(R.id.a4m, 1);
        final View.OnClickListener onClickListener = v -> onSubtitleRenderSelected(dialog, v);
        // Only a newly checked radio button forwards the click; the uncheck event of the other
        // button is ignored.
        final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
            if (isChecked) onClickListener.onClick(buttonView);
        };
        builtInContainer.setOnClickListener(onClickListener);
        customContainer.setOnClickListener(onClickListener);
        builtInRadio.setOnCheckedChangeListener(onCheckedChangeListener);
        customRadio.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Both the container click and the radio check arrive here; the tag is unboxed to pick the
     * index, and the dialog is dismissed unless the fragment is inactive.
     */
    private void onSubtitleRenderSelected(AlertDialog dialog, View v) {
        if (!isActive()) {
            return;
        }
        setSubtitleRender((Integer) v.getTag(R.id.a4m));
        dialog.dismiss();
    }

    private void showForwardTimeDialog() {
        // The choices are in seconds, and each label adds an "s", for example "15s".
        Integer[] forwardTimes = new Integer[]{5, 10, 15, 20, 30, 60};
        String[] stringForwardTimes = new String[forwardTimes.length];
        for (int i = 0; i < stringForwardTimes.length; i++) {
            stringForwardTimes[i] = forwardTimes[i] + "s";
        }

        final SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(AppContext.getAppContext());
        // Finds the position of the stored value in the list; with the default of 10 the second
        // entry, index 1, is checked.
        int checkedIndex = AppUtils.indexOf(forwardTimes, sharedPreferences.getInt("60NK6odG", 10), false);

        new AlertDialog
                .Builder(getHostActivity())
                .setSingleChoiceItems(stringForwardTimes, checkedIndex, (dialog, which) -> onForwardTimeChosen(checkedIndex, forwardTimes, dialog, which))
                .show();
    }

    /**
     * The dialog always closes first. Re-picking the checked entry returns without logging;
     * otherwise the value is saved and the label updated only for a BaseActivity host, while
     * logging happens for any host. For example, which = 3 stores 20 and shows "20".
     */
    private void onForwardTimeChosen(int checkedIndex, Integer[] forwardTimes, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (checkedIndex == which) {
            return;
        }

        if (getHostActivity() instanceof BaseActivity) {
            PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putInt("60NK6odG", forwardTimes[which]).apply();
            ((TextView) rootView.findViewById(R.id.mn)).setText(String.valueOf(forwardTimes[which]));
        }

        EventLogger.logPlayback("ForwardTime", String.valueOf(forwardTimes[which]));
    }

    /**
     * Does nothing when the index is unchanged; index 1 is stored as true and index 0 as false,
     * and the label and log event follow the new value.
     */
    private void setSubtitleRender(int index) {
        if (subtitleRenderIndex != index) {
            subtitleRenderIndex = index;
            PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("2FcESX2N", subtitleRenderIndex == 1).apply();

            if (rootView != null) {
                ((TextView) rootView.findViewById(R.id.a41)).setText(subtitleLabels[subtitleRenderIndex][0]);
            }
            EventLogger.logEventValue("Setting", "SubtitleRender/" + (subtitleRenderIndex == 1 ? "Custom" : "BuiltIn"));
        }
    }

    /**
     * Tries to open the group link in one particular app package first; if startActivity throws,
     * the package restriction is removed so any handler can open the link, and a second failure is
     * swallowed with no feedback to the user.
     */
    private void joinFacebookGroup() {

        Uri uri = Uri.parse("https://groups.example/player-community/");
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK opens the viewer in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setData(uri);

        try {
            shareIntent.setPackage("com.facebook.katana");
            startActivity(shareIntent);
        } catch (Exception e) {
            //Facebook app Not installed
            shareIntent.setPackage(null);
            try {
                startActivity(shareIntent);
            } catch (Exception ex) {

            }
        }
    }
}
