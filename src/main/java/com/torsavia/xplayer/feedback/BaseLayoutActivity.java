/*
 * Applies the app's chosen locale to this activity's resources, both when the base context is
 * attached and whenever resources are fetched. It then drives a fixed creation order for
 * subclasses: set the layout, read extras, then build views.
 */
package com.torsavia.xplayer.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.application.BaseActivity;

public abstract class BaseLayoutActivity extends BaseActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        // Skipped while the application singleton is not yet available, so the context attaches
        // with its default locale.
        if(AppContext.getInstance() != null){
            AppContext.applyLocale(resources, AppContext.getInstance().getLocale());
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if(AppContext.getInstance() != null){
            AppContext.applyLocale(resources,AppContext.getInstance().getLocale());
        }return resources;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initExtras(@Nullable Bundle bundle);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so subclasses can look up their views. initExtras
        // receives savedInstanceState, which is null on a fresh start.
        setContentView(getLayoutId());
        initExtras(savedInstanceState);
        initViews();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Returns false below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
