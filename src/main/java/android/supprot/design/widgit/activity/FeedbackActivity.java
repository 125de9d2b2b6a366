/*
 * Shows a feedback screen built from values carried by the launching intent: a title resource, a
 * share-text template, an email and a subject. These go to an ExportViewModel, whose options are
 * listed in a RecyclerView. Each edit of the input field is pushed to the view model, which
 * publishes a validity flag. The submit button is visible only while that flag is true, and
 * clicking it asks the view model to share. The locale is applied on create and again on each
 * orientation change.
 */
package android.supprot.design.widgit.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.widgit.R;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.StringCipher;

import unnamed.CheckableListAdapter;
import unnamed.RemoteConfigCache;
import unnamed.ErrorReporter;
import unnamed.ExportViewModel;
import unnamed.LocaleManager;
import unnamed.PlayerSettings;

public class FeedbackActivity extends AppCompatActivity {

    private ExportViewModel viewModel;
    private Button submitButton;
    /**
     * Starts as portrait, so the first switch to landscape reapplies the locale; it is updated on
     * every orientation change.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only orientation changes reapply the locale; other configuration changes just pass to
        // the superclass.
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the localized resources.
        LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());

        // The theme depends on a remote flag; any failure here is printed and reported, and the
        // activity goes on with its current theme.
        try {
            if (RemoteConfigCache.isRemoteFlagOn(this)) {
                setTheme(R.style.c);
            } else {
                setTheme(R.style.b);
                // The light status bar flag needs API 23, so older devices keep the default bar
                // styling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.b));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
        setContentView(R.layout.a);
        final Intent intent = getIntent();
        final int titleRes = intent.getIntExtra(StringCipher.decrypt(""), 0);
        final String shareTextTemplate = intent.getStringExtra(StringCipher.decrypt(""));
        final String email = intent.getStringExtra(StringCipher.decrypt(""));
        final String subject = intent.getStringExtra(StringCipher.decrypt(""));
        // Email and subject are required; if either is missing the screen closes before the view
        // model or any views are set up. The title defaults to 0 and the template may be null.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(subject)) {
            finish();
            return;
        }
        // ViewModelProvider returns the same view model across recreation, but init is called
        // again on every onCreate.
        viewModel = new ViewModelProvider(this).get(ExportViewModel.class);
        viewModel.init(titleRes, email, subject, shareTextTemplate);
        Toolbar toolbar = findViewById(R.id.I);
        toolbar.setTitle(R.string.o);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        EditText inputEdit = findViewById(R.id.t);
        // The hint is a formatted string whose argument comes from StringCipher.
        inputEdit.setHint(getString(R.string.K, StringCipher.decrypt("")));
        RecyclerView contentView = findViewById(R.id.u);
        contentView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        CheckableListAdapter adapter = new CheckableListAdapter(this, viewModel.getOptions());
        contentView.setAdapter(adapter);

        submitButton = findViewById(R.id.x);
        // Stays hidden until the view model's valid state reports true.
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.share(FeedbackActivity.this);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change forwards the whole current text, so the view model always holds the
                // latest input.
                viewModel.setPassword(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The observer is bound to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        viewModel.getValidState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                submitButton.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
