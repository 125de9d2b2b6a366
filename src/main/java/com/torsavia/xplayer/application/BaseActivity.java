/*
 * Base activity that acts as its own ActivityHost, triggers one-time app bootstrapping on creation
 * and keeps the app's chosen locale applied to its resources.
 */
package com.torsavia.xplayer.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppUtils;
import unnamed.FontInstaller;

public abstract class BaseActivity extends AppCompatActivity implements ActivityHost {
    @Override
    public void attachBaseContext(Context context) {
        // The locale is pushed into the incoming context's resources before
        // super.attachBaseContext, so the activity starts out in it; nothing happens before
        // AppContext is installed.
        Resources resources = context.getResources();
        AppContext appContext = AppContext.getInstance();
        if (appContext != null) {
            AppContext.applyLocale(resources, appContext.getLocale());
        }
        super.attachBaseContext(context);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Resources getResources() {
        // Reapplied on every call, so resources fetched later still follow the current locale.
        Resources resources = super.getResources();
        AppContext appContext = AppContext.getInstance();
        if (appContext != null) {
            AppContext.applyLocale(resources, appContext.getLocale());
        }
        return resources;
    }

    @Override
    public boolean isInMultiWindowMode() {
        // Multi-window mode exists only from Android 7.0, so older releases always report false.
        return AppUtils.isAtLeastNougat() && super.isInMultiWindowMode();
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppBootstrap.initOnce(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FontInstaller.initialize(this);
    }
}
