package a.m.z.activity;

import a.m.z.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.preference.PreferenceManager;
import browser.app.ChromeApp;

import javax.inject.Inject;

/**
 * The browser's settings: JavaScript, cookies, images, desktop site, do-not-track and search
 * suggestions. A change is stored at once and applies to the pages loaded after it.
 */
public class PreferActivity extends AppCompatActivity {
    @Inject public PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChromeApp.getAppComponent().injectPreferences(this);
        setContentView(R.layout.activity_prefer);
        Toolbar toolbar = findViewById(R.id.y2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bind(R.id.pref_javascript, preferenceManager.getJavaScriptEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferenceManager.setJavaScriptEnabled(checked);
            }
        });
        bind(R.id.pref_cookies, preferenceManager.isCookieEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferenceManager.setCookiesEnabled(checked);
            }
        });
        bind(R.id.pref_block_images, preferenceManager.getBlockImagesEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferenceManager.setBlockImagesEnabled(checked);
            }
        });
        bind(R.id.pref_desktop, preferenceManager.getUserAgentChoice() == PreferenceManager.USER_AGENT_DESKTOP,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        preferenceManager.setUserAgentChoice(checked
                                ? PreferenceManager.USER_AGENT_DESKTOP : PreferenceManager.USER_AGENT_MOBILE);
                    }
                });
        bind(R.id.pref_do_not_track, preferenceManager.getDoNotTrackEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferenceManager.setDoNotTrackEnabled(checked);
            }
        });
        bind(R.id.pref_suggestions, preferenceManager.getSuggestion() != PreferenceManager.Suggestion.SUGGESTION_NONE,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        preferenceManager.setSuggestion(checked
                                ? PreferenceManager.Suggestion.SUGGESTION_GOOGLE : PreferenceManager.Suggestion.SUGGESTION_NONE);
                    }
                });
    }

    private void bind(@IdRes int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
