/*
 * Decides whether an entry from the recent-playback store may be shown. The constructor reads
 * three boolean preferences and the audio and video hidden-folder sets once, so an instance
 * applies the settings current when it was built. isDisplayable then checks the path and file
 * existence, applies the hidden, system and type rules, and finally tests the file's folder
 * against the set matching its kind.
 */
package com.torsavia.xplayer.content;

import android.content.SharedPreferences;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.fragments.HiddenFolderListFragment;

import java.io.File;
import java.util.Locale;
import java.util.Set;

import unnamed.FileTypeUtils;
import unnamed.MediaFileMapper;
import unnamed.PreferenceUtils;

/*
 * 检测最近播放记录中的媒体文件是否可以显示
 * */
public class RecentMediaFilter {

    private final boolean skipSystemFiles;
    private final boolean skipTypeFiles;
    /**
     * Folder sets from HiddenFolderListFragment, where true selects the audio list and false the
     * video list.
     */
    private final Set<String> excludedAudioPaths;
    private final Set<String> excludedVideoPaths;
    private final boolean skipHiddenFiles;

    public RecentMediaFilter() {
        SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(AppContext.getAppContext());
        // As in MusicLibrary, hidden and system files are rejected only when their flag is false;
        // with the defaults hidden files are rejected and system files allowed.
        skipHiddenFiles = sharedPreferences.getBoolean("lH9wboin", false);
        // When this flag is false every audio entry is rejected while video entries are
        // unaffected; it defaults to true.
        skipTypeFiles = sharedPreferences.getBoolean("VR1LMrV3", true);
        skipSystemFiles = sharedPreferences.getBoolean("ml5vN2yI", true);
        excludedVideoPaths = HiddenFolderListFragment.getSavedFolders(false);
        excludedAudioPaths = HiddenFolderListFragment.getSavedFolders(true);
    }

    boolean isDisplayable(RecentMediaStorage.DBBean dbBean) {
        // Stays false for a null bean, a null or relative path, or a file missing on disk.
        boolean displayable = false;
        if (dbBean != null) {
            if (dbBean.path != null && dbBean.path.startsWith("/") &&
                    new File(dbBean.path).exists()) {
                // excluded hidden files
                if (!skipHiddenFiles) {
                    if (MediaFileMapper.isHidden(dbBean.path)) {
                        return false;
                    }
                }

                // excluded system files
                if (!skipSystemFiles) {
                    if (MediaFileMapper.isSystemFile(dbBean.path)) {
                        return false;
                    }
                }

                // exclude files matched by type
                if (!skipTypeFiles) {
                    if (RecentMediaStorage.isAudio(dbBean)) {
                        return false;
                    }
                }

                // check excluded folders
                if (RecentMediaStorage.isAudio(dbBean)) {
                    // The file's folder is compared lowercased, as the hidden-folder list keeps
                    // folder paths, with Locale.ENGLISH so the match does not shift with the
                    // device locale. A null set excludes nothing.
                    displayable = excludedAudioPaths == null ||
                            !excludedAudioPaths.contains(FileTypeUtils.getParentPath(dbBean.path).toLowerCase(Locale.ENGLISH));
                } else {
                    // Entries that isAudio does not match are checked against the video folder set
                    // in the same way.
                    displayable = excludedVideoPaths == null ||
                            !excludedVideoPaths.contains(FileTypeUtils.getParentPath(dbBean.path).toLowerCase(Locale.ENGLISH));
                }
            }
        }
        return displayable;
    }
}
