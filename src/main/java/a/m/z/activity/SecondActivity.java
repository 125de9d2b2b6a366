package a.m.z.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.preference.PreferenceManager;
import browser.app.ChromeApp;

import javax.inject.Inject;

/**
 * Base of the browser screen: gets the browser settings from the app component.
 */
public abstract class SecondActivity extends AppCompatActivity {
    @Inject public PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChromeApp.getAppComponent().injectSecondActivity(this);
        super.onCreate(savedInstanceState);
    }
}
