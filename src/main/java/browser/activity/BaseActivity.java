package browser.activity;

import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.preference.PreferenceManager;
import browser.app.ChromeApp;

import javax.inject.Inject;

/**
 * A browser activity that gets the settings and the application from the app component.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Inject PreferenceManager preferenceManager;
    @Inject Application application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChromeApp.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }
}
