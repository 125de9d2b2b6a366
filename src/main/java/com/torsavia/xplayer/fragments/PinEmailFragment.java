/*
 * Collects a recovery email for a PIN through a two-step entry and confirmation, then stores the
 * PIN and email in the default shared preferences. newInstance packs mode and pin into arguments,
 * onCreate reads them back, and onCreateView wires the views and, in modes 1 and 2, shows the PIN
 * in the theme accent color. Done actions from the keyboard or menu call onSubmit, which uses
 * attemptCount to tell the entry step from the confirmation step; onPrepareOptionsMenu reads the
 * same counter to choose which submit item is visible. finishWithResult saves the values, closes
 * the screen and posts a PinSetEvent.
 */
package com.torsavia.xplayer.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.application.AppContext;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppUtils;
import unnamed.DensityUtil;
import unnamed.PinSetEvent;
import unnamed.ThemeUtils;
import unnamed.ToastHelper;

import video.player.videoplayes.R;

public class PinEmailFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Request code matched in onActivityResult to recognise the account chooser's result.
     */
    private static final int REQUEST_CHOOSE_ACCOUNT = 33651;
    /**
     * Only modes 1 and 2 let onSubmit do anything; mode 1 also shows the account button on API 23
     * and above.
     */
    private int mode;
    private String pin;
    private EditText emailField;
    private View accountButton;
    private TextView titleView;
    private TextInputLayout inputLayout;
    /**
     * Stays 0 while the first entry is typed and becomes 1 once a valid email passes; it is reset
     * to 0 whenever the view is recreated.
     */
    private int attemptCount;
    /**
     * Set only from the chooser result; if it is non-empty, typing one of its names on the first
     * step finishes at once, with no confirmation.
     */
    private List<String> accountNames;
    /**
     * Holds the first-step entry that the confirmation text must match.
     */
    private String email;
    private TextView hintView;

    @Override
    protected boolean isSystemUiHidden() {
        return true;
    }

    /**
     * Copies the first account name into the field; it does nothing when no names are known.
     */
    private void fillAccountEmail() {
        if (accountNames != null && !accountNames.isEmpty()) {
            emailField.setText(accountNames.get(0));
        }
    }

    /**
     * A null or empty value fails before the pattern is tried.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clears any shown error as soon as the user edits the text.
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the chosen account name; if it is not a valid email, the list falls back
                // to AppUtils.getAccountEmails.
                String email = data.getStringExtra("authAccount");
                if (isValidEmail(email)) {
                    accountNames = Collections.singletonList(email);
                } else {
                    accountNames = AppUtils.getAccountEmails(getContext());
                }
                fillAccountEmail();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the fragment is not active.
        if (!isActive()) {
            return;
        }

        if (v.getId() == R.id.n8) {
            // The chooser intent factory needs API 23, matching the version check that shows the
            // button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivityForResult(AccountManager.newChooseAccountIntent(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null), REQUEST_CHOOSE_ACCOUNT);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the mode stays 0, so onSubmit never proceeds.
            this.mode = args.getInt("mode");
            this.pin = args.getString("pin");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clearing first keeps items added earlier to this menu from sitting beside this
            // fragment's own items.
            menu.clear();
        }
        inflater.inflate(R.menu.f, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view starts back at the entry step.
        View convertView = inflater.inflate(R.layout.dh, container, false);
        attemptCount = 0;
        hintView = (TextView) convertView.findViewById(R.id.jc);
        titleView = (TextView) convertView.findViewById(R.id.le);
        inputLayout = (TextInputLayout) convertView.findViewById(R.id.ld);
        emailField = (EditText) convertView.findViewById(R.id.lc);
        accountButton = convertView.findViewById(R.id.n8);
        // The button is made visible only here; in other cases it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mode == 1) {
            accountButton.setVisibility(View.VISIBLE);
        }

        accountButton.setOnClickListener(this);
        emailField.setOnEditorActionListener(this);
        emailField.addTextChangedListener(this);

        // Assumes the host is an AppCompatActivity with a support action bar; either a failed cast
        // or a null bar would throw.
        ActionBar mActionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.jc);
        mActionBar.setSubtitle(null);

        if (mode == 1 || mode == 2) {
           titleView.setText(R.string.jn);
            // Shows the PIN highlighted in the theme's accent color
            final String email = getString(
                    R.string.vc,
                    String.format(
                            Locale.ENGLISH,
                            "<font color='#%s'>%s</font>",
                            Integer.toHexString(
                                    ThemeUtils.resolveAttrColor(getHostActivity(), R.attr.colorAccent)).substring(2),
                            pin));
            // The accent is an ARGB int, so its hex string drops the first two characters, the
            // alpha byte: 0xFF3F51B5 gives "ff3f51b5", then "3f51b5" for the font color.
            hintView.setText(Html.fromHtml(email));
            hintView.setVisibility(View.VISIBLE);
            mActionBar.setTitle(R.string.a0b);
        }
        setHasOptionsMenu(true);
        return convertView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both Done and Next submit; other actions fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            // The keyboard is hidden before submitting only in portrait.
            if (!DensityUtil.isLandscape(getHostActivity())) {
                setKeyboardVisible(false, emailField);
            }
            onSubmit();
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the keyboard so it does not stay open over another fragment.
        if (hidden) {
            setKeyboardVisible(false, emailField);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back is forwarded only while the fragment is not stopped, so the activity is not
                // asked to navigate from a stopped state.
                if (!isStopped()) {
                    setKeyboardVisible(false, emailField);
                    getHostActivity().onBackPressed();
                }
                break;
            // All three items submit; onPrepareOptionsMenu controls which one the user can see.
            case R.id.u8:
            case R.id.kk:
            case R.id.yr:
                onSubmit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSubmit() {
        if (!isActive()) {
            return;
        }
        if (mode == 1 || mode == 2) {
            // First step enters the email, second step confirms it
            if (attemptCount == 0) {
                // The shortcut applies only on the first step and only to exact matches with a
                // chooser-supplied name.
                if (accountNames != null && !accountNames.isEmpty()) {
                    String email = emailField.getText().toString();
                    if (accountNames.contains(email)) {
                        this.email = email;
                        finishWithResult();
                        return;
                    }
                }

                // this.email is overwritten even when the text is invalid; the error is shown and
                // the step does not advance.
                if (!isValidEmail(this.email = emailField.getText().toString())) {
                    inputLayout.setErrorEnabled(true);
                    inputLayout.setError(getString(R.string.jl));
                    return;
                }

                // Moving to confirmation hides the account button and hint, retitles, empties the
                // field and rebuilds the menu so the visible submit item swaps.
                attemptCount++;
                if (accountButton.getVisibility() == View.VISIBLE) {
                    accountButton.setVisibility(View.GONE);
                }
                hintView.setVisibility(View.GONE);
                titleView.setText(R.string.jo);
                emailField.setText("");
                getHostActivity().invalidateOptionsMenu();
            } else if (TextUtils.equals(emailField.getText().toString(), email)) {
                finishWithResult();
            } else {
                inputLayout.setErrorEnabled(true);
                inputLayout.setError(getString(R.string.jk));
            }
        }
    }

    public static PinEmailFragment newInstance(int mode, String pin) {
        PinEmailFragment fragment = new PinEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        // The pin is stored as Serializable, and onCreate's getString still reads it back because
        // the value is a String.
        bundle.putSerializable("pin", pin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuDone0 = menu.findItem(R.id.kk);
        MenuItem menuDone1 = menu.findItem(R.id.u8);
        MenuItem menuDone2 = menu.findItem(R.id.yr);
        // On the confirmation step kk is shown and u8 hidden; on the entry step the reverse; yr is
        // hidden in both.
        if (attemptCount > 0) {
            if (menuDone0 != null) {
                menuDone0.setVisible(true);
            }
            if (menuDone1 != null) {
                menuDone1.setVisible(false);
            }
        } else {
            if (menuDone0 != null) {
                menuDone0.setVisible(false);
            }
            if (menuDone1 != null) {
                menuDone1.setVisible(true);
            }
        }
        if (menuDone2 != null) {
            menuDone2.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private static void saveCredentials(String pin, String email) {
        // Nothing is written unless both values are present; apply updates the in-memory
        // preferences at once and writes to disk later.
        if (pin == null || email == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext())
                .edit()
                .putString("_pin", pin)
                .putString("_email", email)
                .apply();
    }

    /**
     * Returns null when no email has ever been saved.
     */
    static String getSavedEmail() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getString("_email", null);
    }

    public static boolean hasSavedEmail() {
        return !TextUtils.isEmpty(getSavedEmail());
    }

    private void finishWithResult() {
        setKeyboardVisible(false, emailField);
        // Saving comes before closing and posting the event, so the stored values are already
        // readable by the time the event is posted.
        saveCredentials(pin, email);
        // Inside SimpleFragmentActivity the whole activity closes with RESULT_OK instead of
        // popping fragments.
        if (getHostActivity() instanceof SimpleFragmentActivity) {
            Activity activity = getHostActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (!isStopped()){
            FragmentManager fm = getHostActivity().getSupportFragmentManager();
            if (fm != null) {
                int count = fm.getBackStackEntryCount();
                // With stack [..., PinFragment, PinEmailFragment] and count 3, entry 1 is read
                // before the first pop; since its name is PinFragment's simple name, a second pop
                // removes it too.
                if (count > 1) {
                    // Also pop the PIN screen if it sits right below this one
                    FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(count - 2);
                    fm.popBackStackImmediate();
                    if (backStackEntry != null && PinFragment.class.getSimpleName().equals(backStackEntry.getName())) {
                        fm.popBackStackImmediate();
                    }

                } else {
                    // With one entry or none, the host's back handling decides what closes.
                    getHostActivity().onBackPressed();
                }
            }
        }
        EventBus.getDefault().post(new PinSetEvent());
        // Only mode 2 confirms with a toast.
        if (mode == 2) {
            ToastHelper.show(R.string.qq);
        }
    }

    private void setKeyboardVisible(boolean visible, View view) {
        // Showing targets the view itself, while hiding uses its window token, so the view must be
        // attached for the hide to apply.
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        // Records this screen in the activity's static page marker before the normal resume work.
        FileExplorerActivity.currentPage = "Email";
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the focus and keyboard request until the view is attached, so the input
        // method has a window to show on.
        emailField.post(new Runnable() {
            public void run() {
                emailField.requestFocus();
                setKeyboardVisible(true, emailField);
            }
        });
    }

}
