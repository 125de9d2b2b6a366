/*
 * Adds a resumed flag, true between onResume and onPause, and declares the hooks list screens
 * implement to show media files, reload, and toggle refreshing.
 */
package com.torsavia.xplayer.fragments;

import com.torsavia.xplayer.content.MediaFileInfo;

import java.util.ArrayList;

abstract class BaseListFragment extends BaseFragment {
    protected boolean isResumed;

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    abstract void showFiles(ArrayList<MediaFileInfo> files);

    abstract void reloadData();

    abstract void setRefreshing(boolean refreshing);
}
