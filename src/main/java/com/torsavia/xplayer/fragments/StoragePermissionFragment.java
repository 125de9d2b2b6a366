/*
 * Asks for storage read and write permission and closes the screen once both are held. onResume
 * checks both and either finishes the flow or refreshes the action button. The button either
 * requests the permissions with code 2 or, once the system will no longer show its prompt, opens
 * the app settings. A stored preference remembers that a request has already been answered, and
 * the finished flag stops later resumes or results from acting again.
 */
package com.torsavia.xplayer.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.application.AppContext;

import unnamed.AppPrefs;
import unnamed.EventLogger;
import unnamed.StoragePermissionUtils;

import video.player.videoplayes.R;

public class StoragePermissionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by updatePermissionUi; it decides whether the action button opens settings or requests
     * permission.
     */
    private boolean openSettingsMode;
    private TextView messageView;
    private TextView actionView;
    private ImageView iconView;
    /**
     * Loaded from a preference that defaults to true and stored as false after the first answer;
     * while it is true, the first tap always requests instead of opening settings.
     */
    private boolean writeAllowed;
    /**
     * Plays the same role for read access, but only in memory, so it is true again in each new
     * instance.
     */
    private boolean readAllowed = true;
    private boolean readGranted;
    private boolean writeGranted;
    /**
     * Set once the flow completes; later resumes and permission results then return early.
     */
    private boolean finished;

    /**
     * API 30 and above get AllFilesPermissionFragment instead.
     */
    public static Fragment createFragment() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new AllFilesPermissionFragment();
        } else {
            return new StoragePermissionFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        writeAllowed = AppPrefs.getBoolean("oe4G9f5C", true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        int layoutId = R.layout.ds;
        View rootView = inflater.inflate(layoutId, viewGroup, false);

        // Requires an AppCompatActivity host; the up arrow is hidden, so this screen offers no way
        // back from the action bar.
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.cb);
        setHasOptionsMenu(true);

        messageView = rootView.findViewById(R.id.v3);
        actionView = rootView.findViewById(R.id.v2);
        iconView = rootView.findViewById(R.id.v6);
        actionView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(!isActive()) return;
        int id = v.getId();
        if(id == R.id.v2) {
            if(openSettingsMode) {
                StoragePermissionUtils.openAppSettings(this);
                EventLogger.logEventPair("Permission", "OpenSettingClick");
            } else {
                // Request code 2 must match the check in onRequestPermissionsResult.
                requestPermissions(StoragePermissionUtils.STORAGE_PERMISSIONS, 2);
                EventLogger.logEventPair("Permission", "AllowClick");
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(finished) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2) {
            // After any answer, the first-request guards are dropped, so the next refresh relies
            // only on shouldShowRequestPermissionRationale.
            writeAllowed = false;
            AppPrefs.putBoolean("oe4G9f5C", false);
            readAllowed = false;
            if(StoragePermissionUtils.verifyPermissions(grantResults)) {
                finishPermissionFlow();
            } else {
                updatePermissionUi();
            }
        }
    }



    @Override
    public void onResume() {
        FileExplorerActivity.currentPage = "Permission";
        super.onResume();
        if(finished) {
            return;
        }
        // The flow finishes only when both permissions are granted.
        readGranted = StoragePermissionUtils.hasPermission(AppContext.getAppContext(), "android.permission.READ_EXTERNAL_STORAGE");
        writeGranted = StoragePermissionUtils.hasPermission(AppContext.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (readGranted && writeGranted) {
            finishPermissionFlow();
        } else {
            updatePermissionUi();
        }
    }

    // Once the system stops showing the request dialog, the button leads to the app settings instead
    private void updatePermissionUi() {
        // On a first launch with nothing granted, writeAllowed is true, so the button requests.
        // After a denial where the system no longer shows a rationale, writeAllowed is false and
        // the rationale is false, so the button opens settings.
        if(writeGranted && !readGranted) {
            openSettingsMode = !(readAllowed || shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE"));
        } else {
            openSettingsMode = !(writeAllowed || shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"));
        }
        if(openSettingsMode) {
            messageView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.xs);
            actionView.setText(R.string.u9);
        } else {
            messageView.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.xq);
            actionView.setText(R.string.c3);
        }
    }

    /**
     * Returns to the home fragment, finishes with a result, or plainly finishes, depending on the
     * host type.
     */
    private void finishPermissionFlow() {
        finished = true;
        Activity activity = getHostActivity();
        if(activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).showHomeFragment();
        } else if (activity instanceof SimpleFragmentActivity) {
            ((SimpleFragmentActivity) activity).finishWithResult();
        } else if(activity != null) {
            activity.finish();
        }
    }
}
