/*
 * Tracks attach and stop state from lifecycle callbacks so subclasses can ask whether the host is
 * usable and whether the fragment is stopped. On each resume, the subclass's full-screen choice is
 * pushed to the host activity when it is an AppActivity. The storage check passes on versions
 * below R; otherwise it opens the all-files dialog and fails until access is granted.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torsavia.xplayer.application.ActivityHost;
import com.torsavia.xplayer.application.AppActivity;

import unnamed.DialogHelper2;

public abstract class BaseFragment extends Fragment implements ActivityHost {
    /**
     * isStopped starts false; isDetached is set only by onAttach and onDetach.
     */
    private boolean isStopped = false, isDetached;

    public BaseFragment() {
    }

    /**
     * The activity this fragment is attached to (null once detached).
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean isActive() {
        // Active only while attached to an activity that exists and is not finishing, so late
        // callbacks can bail out.
        return !isDetached && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isDetached = false;
    }

    @Override
    public void onDetach() {
        isDetached = true;
        super.onDetach();
    }

    @Override
    public void onResume() {
        isStopped = false;
        super.onResume();
        syncActivityState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved before onStop, so the flag turns true here already; onStart and onResume
        // clear it again.
        isStopped = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    public void onStop() {
        isStopped = true;
        super.onStop();
    }
    protected boolean isStopped(){
        return isStopped;
    }

    /**
     * Subclasses return true to have the host go full screen; syncActivityState reads this on
     * every resume.
     */
    protected boolean isSystemUiHidden(){
        return false;
    }

    private void syncActivityState(){
        if(getActivity() instanceof AppActivity){
            ((AppActivity)getActivity()).setFullScreen(isSystemUiHidden());
        }
    }

    protected void requestStoragePermission(){
        DialogHelper2.showAllFilesDialog(this, getActivity());
    }

    /**
     * Returns false after showing the request dialog, so the caller skips its storage work for
     * now.
     */
    protected boolean checkStoragePermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
            requestStoragePermission();
            return false;
        }
        return true;
    }
}
