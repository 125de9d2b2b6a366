/*
 * Runs a four-digit PIN keypad whose flow depends on the mode argument: unlocking against the PIN
 * stored in default shared preferences, changing that PIN, or taking a first PIN and passing it to
 * PinEmailFragment. Key taps go through onClick into inputDigit, which fills pinInput and redraws
 * the dots, then calls checkPin once four digits are present. checkPin advances pinStep, counts
 * misses and, on every third miss, either offers email recovery through ServerApi or shows an
 * error dialog. When the fingerprint flag is set and a fingerprint is enrolled, onResume starts an
 * authentication and onPause cancels it; a success feeds the saved PIN into the same checkPin
 * path.
 */
package com.torsavia.xplayer.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentManager;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.feedback.FeedbackActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.AppPrefs;
import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.ProgressDialogView;
import unnamed.ServerApi;
import unnamed.PlayerViewHelper;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;
import unnamed.VibrationHelper;

import video.player.videoplayes.R;

public class PinFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Misses counted in modes 0, 1 and 3; it goes back to 0 when it reaches 3, so the recovery or
     * error path runs on every third wrong entry.
     */
    private int failCount = 0;
    private TextView titleView;
    private ViewGroup dotsContainer;
    /**
     * Digits typed so far, never more than four; it is cleared after each accepted step or error
     * so the dots return to empty.
     */
    private StringBuilder pinInput;
    /**
     * The first four children of the dots container; dot i is drawn as entered while i is below
     * the pinInput length.
     */
    private ImageView[] pinDots;
    /**
     * Read from the "mode" argument in onCreate; it stays 0 if no arguments were set.
     */
    private int mode;
    /**
     * In mode 1, step 0 checks the current PIN, step 1 takes the new one and step 2 confirms it;
     * it is reset to 0 each time the view is created.
     */
    private int pinStep;
    /**
     * The new PIN taken at step 1 of mode 1, compared with the confirmation entry at step 2.
     */
    private String firstPin;
    private View dotsPanel;
    private View keypadView;
    private View forgotView;

    private CheckBox fingerprintCheck;
    private ImageView fingerprintIcon;
    /**
     * True only outside mode 2, when the fingerprint flag is set and hardware plus an enrolled
     * fingerprint exist; it decides whether onResume starts and onPause cancels authentication.
     */
    private boolean fingerprintAvailable;
    private FingerprintManagerCompat fingerprintManager;
    /**
     * A fresh signal is made for each authentication started in onResume and is cancelled and
     * cleared in onPause.
     */
    private CancellationSignal cancelSignal;
    private FingerprintManagerCompat.AuthenticationCallback authCallback;
    /**
     * setLayoutOrientation compares against this and only rewrites layout params when the
     * orientation differs.
     */
    private boolean portrait = true;
    private LinearLayout rootLayout;

    /**
     * The mode argument selects the flow read in onCreate; checkPin handles 0, 1, 2 and 3.
     */
    public static PinFragment newInstance(int mode) {
        PinFragment fragment = new PinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isSystemUiHidden() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            mode = bundle.getInt("mode");
        }
        // Created once per fragment instance, so it outlives a re-created view for as long as the
        // fragment lives.
        pinInput = new StringBuilder();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dr, viewGroup, false);
        // Marks a freshly inflated layout as portrait; onStart then compares the real orientation
        // against it.
        portrait = true;

        rootLayout = (LinearLayout) rootView;
        dotsPanel = rootView.findViewById(R.id.qj);
        keypadView = rootView.findViewById(R.id.qg);
        forgotView = rootView.findViewById(R.id.v_);
        fingerprintIcon = (ImageView) rootView.findViewById(R.id.o_);
        forgotView.setOnClickListener(this);
        // Fingerprint unlock is only offered when it was enabled and a fingerprint is still enrolled
        if(mode != 2 && AppPrefs.getBoolean("qmIoCeBW", false)) {
            fingerprintManager = FingerprintManagerCompat.from(AppContext.getAppContext());
            fingerprintAvailable = fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
            if(fingerprintAvailable) {
                fingerprintIcon.setVisibility(View.VISIBLE);
            } else if(AppPrefs.contains("qmIoCeBW")) {
                AppPrefs.putBoolean("qmIoCeBW", false);
            }
        }
        // In mode 2 the checkbox appears whenever hardware exists; its starting state, and the
        // stored flag, follow whether a fingerprint is enrolled. The assignment inside the
        // condition sets fingerprintManager in mode 2 even when no hardware is found.
        if(mode == 2 && (fingerprintManager = FingerprintManagerCompat.from(AppContext.getAppContext())).isHardwareDetected()) {
            fingerprintCheck = (CheckBox) rootView.findViewById(R.id.mw);
            fingerprintCheck.setVisibility(View.VISIBLE);
            fingerprintCheck.setChecked(fingerprintManager.hasEnrolledFingerprints());
            AppPrefs.putBoolean("qmIoCeBW", fingerprintCheck.isChecked());
            fingerprintCheck.setOnCheckedChangeListener(this);
        }
        // Four dot views match the four-digit limit kept by inputDigit.
        pinDots = new ImageView[4];
        dotsContainer = (ViewGroup) dotsPanel.findViewById(R.id.va);
        for(int i = 0; i < 4; i++) {
            pinDots[i] = (ImageView) dotsContainer.getChildAt(i);
        }
        // Draws the dots for any digits already held in pinInput.
        updateDots();
        titleView = (TextView) dotsPanel.findViewById(R.id.vb);
        // All eleven keypad buttons route to onClick, which maps px through q6 to digits 0 to 9
        // and q7 to delete.
        keypadView.findViewById(R.id.px).setOnClickListener(this);
        keypadView.findViewById(R.id.py).setOnClickListener(this);
        keypadView.findViewById(R.id.pz).setOnClickListener(this);
        keypadView.findViewById(R.id.q0).setOnClickListener(this);
        keypadView.findViewById(R.id.q1).setOnClickListener(this);
        keypadView.findViewById(R.id.q2).setOnClickListener(this);
        keypadView.findViewById(R.id.q3).setOnClickListener(this);
        keypadView.findViewById(R.id.q4).setOnClickListener(this);
        keypadView.findViewById(R.id.q5).setOnClickListener(this);
        keypadView.findViewById(R.id.q6).setOnClickListener(this);
        keypadView.findViewById(R.id.q7).setOnClickListener(this);
        pinStep = 0;

        // Requires the host to be an AppCompatActivity with a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(null);
        // Mode 3 has no case here, so the prompt text and the action bar title keep whatever they
        // already show.
        switch (mode) {
            case 0:
                titleView.setText(R.string.v7);
                actionBar.setTitle(R.string.wj);
                break;
            case 1:
                titleView.setText(R.string.qn);
                actionBar.setTitle(R.string.ql);
                break;
            case 2:
                titleView.setText(R.string.a0e);
                actionBar.setTitle(R.string.a0e);
                break;
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once the fragment is no longer active, as judged by
        // BaseFragment.isActive.
        if(!isActive()) return;
        switch (v.getId()) {
            case R.id.px:
                inputDigit(0);
                break;
            case R.id.py:
                inputDigit(1);
                break;
            case R.id.pz:
                inputDigit(2);
                break;
            case R.id.q0:
                inputDigit(3);
                break;
            case R.id.q1:
                inputDigit(4);
                break;
            case R.id.q2:
                inputDigit(5);
                break;
            case R.id.q3:
                inputDigit(6);
                break;
            case R.id.q4:
                inputDigit(7);
                break;
            case R.id.q5:
                inputDigit(8);
                break;
            case R.id.q6:
                inputDigit(9);
                break;
            case R.id.q7:
                inputDigit(-1);
                break;
            // The forgot link opens the recovery dialog and drops any partly typed PIN.
            case R.id.v_:
                showForgotPinDialog();
                pinInput.delete(0, pinInput.length());
                break;
        }
    }

    // A negative digit removes the last entered one
    private void inputDigit(int digit) {
        if(digit >= 0) {
            if(pinInput.length() < 4) {
                pinInput.append(String.valueOf(digit));
                updateDots();
                if(pinInput.length() == 4) {
                    checkPin();
                }
            }
        } else {
            if(pinInput.length() > 0) {
                pinInput.deleteCharAt(pinInput.length() - 1);
                updateDots();
            }
        }
    }

    // Mode 0 and 3 unlock with the saved PIN, mode 1 changes it, mode 2 sets a new one
    private void checkPin() {
        if(!isActive()) return;
        switch (mode) {
            case 1:
                if(pinStep == 0) {
                    // TextUtils.equals compares the buffer's characters with the stored string;
                    // when no PIN is stored, the result is false.
                    if(TextUtils.equals(pinInput, getSavedPin())) {
                        pinStep++;
                        titleView.setText(R.string.qp);
                        fingerprintIcon.setVisibility(View.GONE);
                        pinInput.delete(0, pinInput.length());
                        updateDots();
                    } else {
                        failCount++;
                        // On the third miss, a saved email opens the recovery dialog; otherwise
                        // the error dialog shows and the shake runs with message id 0, so no toast
                        // appears.
                        if (failCount == 3) {
                            failCount = 0;
                            if (PinEmailFragment.hasSavedEmail()) {
                                showForgotPinDialog();
                                pinInput.delete(0, pinInput.length());
                            } else {
                                showErrorDialog();
                                shakeAndShowError(0);
                            }
                        } else {
                            shakeAndShowError(R.string.v8);
                        }
                    }
                } else if(pinStep == 1){
                    // Any four digits are accepted as the new PIN. With a saved email the flow
                    // moves to confirmation; without one, PinEmailFragment opens in its mode 2
                    // with the new PIN, and pinStep stays at 1.
                    if(PinEmailFragment.hasSavedEmail()) {
                        pinStep++;
                        firstPin = pinInput.toString();
                        titleView.setText(R.string.qm);
                        pinInput.delete(0, pinInput.length());
                        updateDots();
                    } else {
                        AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), PinEmailFragment.newInstance(2, pinInput.toString()), true);
                        pinInput.delete(0, pinInput.length());
                        updateDots();
                    }
                } else {
                    // A matching confirmation saves the PIN, leaves the screen unless stopped, and
                    // shows a toast; a mismatch goes back to step 1, so both entries must be typed
                    // again.
                    if(TextUtils.equals(pinInput, firstPin)) {
                        savePin(firstPin);
                        if(!isStopped()) {
                            getHostActivity().onBackPressed();
                        }
                        ToastHelper.showLong(R.string.qq);
                    } else {
                        pinStep = 1;
                        titleView.setText(R.string.qp);
                        shakeAndShowError(R.string.qo);
                    }
                }
                break;
            case 2:
                if(pinStep == 0) {
                    // Mode 2 acts only at step 0: the first four digits go to PinEmailFragment in
                    // its mode 1, and nothing is saved here.
                    AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), PinEmailFragment.newInstance(1, pinInput.toString()), true);
                    pinInput.delete(0, pinInput.length());
                    updateDots();
                }
                break;
            case 0:
            case 3:
                // On a match, mode 0 pops this screen and opens the fragment from FragmentFactory,
                // while mode 3 ends the host with RESULT_OK; nothing happens while the fragment is
                // stopped.
                if(TextUtils.equals(pinInput, getSavedPin())) {
                    if(!isStopped()) {
                        FragmentManager fragmentManager = getHostActivity().getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        if(mode == 0) {
                            AppActivity.showFragment(fragmentManager, FragmentFactory.newInstance(null, true), true);
                        } else {
                            Activity activity = getHostActivity();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }

                    }
                } else {
                    failCount++;
                    // Unlike mode 1, the third miss with a saved email only reveals the forgot
                    // link instead of opening the dialog.
                    if (failCount == 3) {
                        failCount = 0;
                        if (PinEmailFragment.hasSavedEmail()) {
                            shakeAndShowError(R.string.v8);
                            forgotView.setVisibility(View.VISIBLE);
                        } else {
                            showErrorDialog();
                            shakeAndShowError(0);
                        }
                    } else {
                        shakeAndShowError(R.string.v8);
                    }
                }
                break;
        }
    }

    /**
     * Shakes the dots 5 dp each way for 100 ms with 3 reverse repeats, so about 400 ms in all,
     * then vibrates for 50 ms. It shows msgId as a toast unless it is 0, and clears the entry.
     */
    private void shakeAndShowError(int msgId) {
        int offset = DensityUtil.dpToPx(AppContext.getAppContext(), 5f);
        TranslateAnimation animation = new TranslateAnimation(offset, -offset, 0, 0);
        animation.setDuration(100);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        dotsContainer.startAnimation(animation);
        VibrationHelper.vibrate(AppContext.getAppContext(), 50L);
        if(msgId != 0) {
            ToastHelper.show(msgId);
        }
        pinInput.delete(0, pinInput.length());
        updateDots();
    }

    /**
     * Stores the PIN under "_pin" in default shared preferences; a null PIN is ignored, and apply
     * writes asynchronously.
     */
    private static void savePin(String pin) {
        if(pin != null) {
            PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putString("_pin", pin).apply();
        }
    }

    /**
     * Returns null when no PIN has been stored.
     */
    static String getSavedPin() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getString("_pin", null);
    }

    /**
     * Does nothing until both the dot array and the buffer exist. With "12" typed, dots 0 and 1
     * get xv and dots 2 and 3 get dg.
     */
    private void updateDots() {
        if(pinDots != null && pinInput != null) {
            int len = pinInput.length();
            for(int i = 0; i < pinDots.length; i++) {
                pinDots[i].setImageResource(i < len ? R.drawable.xv : R.drawable.dg);
            }
        }
    }

    /**
     * True only when a non-empty PIN is stored.
     */
    public static boolean isPinSet() {
        return !TextUtils.isEmpty(getSavedPin());
    }

    /**
     * Joins three strings with blank lines between them, the first formatted with the saved email;
     * the positive button starts server retrieval.
     */
    private void showForgotPinDialog() {
        if(!isActive()) return;
        EventLogger.logEventPair("Password", "ForgetPinDialog/Show");
        StringBuilder messageBuilder = new StringBuilder(getString(R.string.vd, PinEmailFragment.getSavedEmail()))
                .append('\n').append('\n').append(getString(R.string.jq))
                .append('\n').append('\n').append(getString(R.string.vb));
        new AlertDialog.Builder(getHostActivity()).setMessage(messageBuilder)
                .setTitle(R.string.v_).setPositiveButton(R.string.yw, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logEventPair("Password", "ForgetPinDialog/Retrieve");
                retrievePinFromServer();
            }
        }).setNegativeButton(R.string.dm, null).show();
    }

    /**
     * Made on the first retrieval and reused for later ones.
     */
    private ProgressDialogView loadingDialog;

    /**
     * Shows a spinner that cannot be cancelled, then sends the saved email, the saved PIN and the
     * current locale to ServerApi. Both callbacks dismiss the spinner before checking isActive, so
     * it closes even when the fragment has gone.
     */
    private void retrievePinFromServer() {
        if(loadingDialog == null) {
            loadingDialog = new ProgressDialogView(getHostActivity());
            loadingDialog.setMessage(getString(R.string.yw) + "...");
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }
        loadingDialog.show();
        EventLogger.logEventPair("retrievePin", "ServerAPI");
        ServerApi.retrievePin(PinEmailFragment.getSavedEmail(), getSavedPin(),
                getResources().getConfiguration().locale, new ServerApi.RetrieveCallback() {
            @Override
            public void onRequestFailed(boolean ok) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if(!isActive()) return;
                new AlertDialog.Builder(getHostActivity()).setTitle(ok ? R.string.ju : R.string.js)
                        .setMessage(ok ? R.string.jv : R.string.jt)
                        .setPositiveButton(ok ? R.string.u0 : R.string.gm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(!ok) {
                                    sendRecoveryEmail(true);
                                }
                            }
                        }).show();
            }

            @Override
            public void onResponse(boolean ok) {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if(!isActive()) return;
                new AlertDialog.Builder(getHostActivity()).setTitle(ok ? R.string.jr : R.string.jw)
                        .setMessage(buildMessage(ok))
                        .setCancelable(false)
                        .setPositiveButton(R.string.u0, null).show();
            }

            // Locale.ENGLISH only governs how the two localized strings are joined with a blank
            // line between them.
            private String buildMessage(boolean ok) {
                if(!ok) {
                    return getString(R.string.jx);
                }
                return String.format(Locale.ENGLISH,"%s\n\n%s",
                        getString(R.string.va, PinEmailFragment.getSavedEmail()),
                        getString(R.string.jq));
            }
        });
    }

    /**
     * The flag picks the subject line; the shown code only calls this with true.
     */
    private void sendRecoveryEmail(boolean failed) {
        String email = PinEmailFragment.getSavedEmail();
        String pin = getSavedPin();
        String subject = failed ? "Can not send email successfully" : "Email Don't Match";
        TimeFormatter.sendPinEmail(getHostActivity(), subject, email, pin, failed);
    }

    /**
     * The negative button opens FeedbackActivity with an empty string; the positive button just
     * closes.
     */
    private void showErrorDialog() {
        if(!isActive()) return;
        EventLogger.logEventPair("Password", "ErrorDialog/Show");
        new AlertDialog.Builder(getHostActivity()).setMessage(R.string.v9)
                .setPositiveButton(R.string.u0, null)
                .setNegativeButton(R.string.gm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventLogger.logEventPair("Password", "ErrorDialog/ContactUS");
                        FeedbackActivity.FeedbackLauncher.start(getHostActivity(), "");
                    }
                }).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.mw) {
            if(buttonView.isChecked()) {
                if(fingerprintManager != null) {
                    if(!fingerprintManager.hasEnrolledFingerprints()) {
                        PlayerViewHelper.showFingerprintDialog(this, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                revertFingerprintCheck(buttonView, dialog);
                            }
                        });
                    }
                }
            }
            AppPrefs.putBoolean("qmIoCeBW", buttonView.isChecked());
        }
    }

    /**
     * Unchecks only while the fragment is active; the dialog argument is not used.
     */
    private void revertFingerprintCheck(CompoundButton buttonView, DialogInterface dialog){
        if(isActive()) {
            buttonView.setChecked(false);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back unless stopped, and the item is still passed to super.
        if(!isActive()) return false;
        if(item.getItemId() == android.R.id.home) {
            if(!isStopped()) {
                getHostActivity().onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // When the host is FileExplorerActivity, its bottom panel is hidden while this screen
        // shows.
        FileExplorerActivity.currentPage = "Password";
        super.onResume();
        if(getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(true);
        }
        // Each resume starts a new authentication with no crypto object and no handler. In mode 2,
        // a checked box is cleared if enrolment disappeared while the screen was away.
        if(fingerprintAvailable) {
            cancelSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, 0, cancelSignal, getAuthCallback(), null);
        } else if(mode == 2) {
            if(fingerprintCheck != null && fingerprintCheck.isChecked()) {
                if(!fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintCheck.setChecked(false);
                }
            }
        }

    }

    /**
     * One callback is made per fragment and reused for every authentication.
     */
    private FingerprintManagerCompat.AuthenticationCallback getAuthCallback() {
        if(authCallback == null) {
            authCallback = new FingerprintCallback(this);
        }
        return authCallback;
    }

    // Holds the fragment weakly so a pending authentication does not leak it
    private static class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {
        private WeakReference<PinFragment> activityRef;

        private FingerprintCallback(PinFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            PinFragment activity = activityRef.get();
            if(activity == null) return;
            if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                if(errString != null) {
                    ToastHelper.showText(errString.toString());
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            PinFragment activity = activityRef.get();
            if(activity == null) return;
            if(activity.isActive()) {
                activity.fingerprintIcon.setImageResource(R.drawable.l0);
                activity.pinInput.setLength(0);
                activity.pinInput.append(getSavedPin());
                activity.updateDots();
                activity.checkPin();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            PinFragment activity = activityRef.get();
            if(activity == null) return;
            if(activity.isActive()) {
                activity.fingerprintIcon.setImageResource(R.drawable.kz);
                ToastHelper.show(R.string.lj);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
        setLayoutOrientation(newConfig.orientation == 1);
    }

    /**
     * Portrait stacks the dots panel above a keypad of height uo, with the dots panel's height set
     * to 0; landscape places them side by side, with the keypad width set to uo and the dots
     * panel's width set to 0.
     */
    private void setLayoutOrientation(boolean portrait) {
        if(this.portrait != portrait) {
            this.portrait = portrait;
            if(portrait) {
                ViewGroup.LayoutParams lp1 = dotsPanel.getLayoutParams();
                lp1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp1.height = 0;
                ViewGroup.LayoutParams lp2 = keypadView.getLayoutParams();
                lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp2.height = getResources().getDimensionPixelSize(R.dimen.uo);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                ViewGroup.LayoutParams lp1 = dotsPanel.getLayoutParams();
                lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp1.width = 0;
                ViewGroup.LayoutParams lp2 = keypadView.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp2.width = getResources().getDimensionPixelSize(R.dimen.uo);
                rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Configuration configuration = getResources().getConfiguration();
        // Reapplies the current orientation each time the fragment starts, covering changes made
        // while it was stopped.
        setLayoutOrientation(configuration.orientation == 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling releases the sensor when the screen leaves; the next onResume starts a new
        // authentication.
        if(fingerprintAvailable) {
            if(cancelSignal != null) {
                cancelSignal.cancel();
                cancelSignal = null;
            }
        }
    }
}
