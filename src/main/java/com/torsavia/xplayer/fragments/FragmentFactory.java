package com.torsavia.xplayer.fragments;

import androidx.fragment.app.Fragment;

import com.torsavia.xplayer.application.AppContext;

import unnamed.StorageDirs;

/**
 * Builds the file list screens that are opened by path.
 */
public class FragmentFactory {

    /**
     * Name of the private folder among the app's own folders (StorageDirs.getDir), which the media
     * scan does not list; PinFragment opens it after the right PIN.
     */
    public static final String PRIVATE_FOLDER = "private";

    /**
     * The list of the folder at path; a null path with privateFolder set lists the private folder.
     */
    public static Fragment newInstance(String path, boolean privateFolder) {
        if (path == null && privateFolder) {
            path = StorageDirs.getDir(AppContext.getAppContext(), PRIVATE_FOLDER).getPath();
        }
        return FileListFragment.newInstance(path, false, false);
    }
}
