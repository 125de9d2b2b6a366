/*
 * Groups music files by the title string of their music info and counts how many files share each
 * title. It returns one plain MediaGroupItem per distinct title, sorted with a locale-aware
 * Collator. getFolderKey returns the same title value, so each file's key matches the group it was
 * counted in.
 */
package com.torsavia.xplayer.fragments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.EmptyLogger;

import video.player.videoplayes.R;

public class MusicArtistFragment extends MusicFolderFragment {

    @Override
    GroupViewHolder createItemViewHolder(ViewGroup parent) {
        EmptyLogger.logDebugMessage("MusicArtistFragment---onCreateViewHolder");
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e8, parent,
                false));
    }


    @Override
    List<MediaGroupItem> buildGroups(ArrayList<MediaFileInfo> mediaFiles) {
        EmptyLogger.logDebugMessage("MusicArtistFragment---createFolderInfo");
        if (mediaFiles == null) {
            return null;
        }
        ArrayList<MediaGroupItem> tmpList = new ArrayList<>();
        // Only a mutable count is kept per title, so for titles X, Y, X the map holds X → 2 and Y
        // → 1. Files with no music info or a null title are skipped.
        HashMap<String, AppUtils.Holder<Integer>> itemCountMap = new HashMap<>();
        for (MediaFileInfo info : mediaFiles) {
            if (info.getMusicInfo() == null) {
                continue;
            }
            String key = info.getMusicInfo().getTitle();
            if (key == null) {
                continue;
            }
            AppUtils.Holder<Integer> holder = itemCountMap.get(key);
            if (holder != null) {
                holder.value++;
            } else {
                itemCountMap.put(key, new AppUtils.Holder<>(1));
            }
        }

        for (Map.Entry<String, AppUtils.Holder<Integer>> item : itemCountMap.entrySet()) {
            String key=item.getKey();
            // The title doubles as the group's key and display title.
            tmpList.add(new MediaGroupItem(key, key, item.getValue().value, false));
        }

        final Locale appLocale = AppContext.getInstance().getLocale();
        // Uses the app's locale when one is set, otherwise the device default.
        final Collator collator = Collator.getInstance(appLocale == null ? Locale.getDefault() : appLocale);
        Collections.sort(tmpList, (lhs, rhs) -> collator.compare(lhs.title, rhs.title));
        return tmpList;
    }


    @Override
    byte getMediaType() {
        return 2;
    }

    /**
     * Returns null when the file has no music info, which lines up with buildGroups skipping such
     * files.
     */
    @Override
    @Nullable
    String getFolderKey(MediaFileInfo fileInfo) {
        EmptyLogger.logDebugMessage("MusicArtistFragment---getParentFolderPath");
        if (fileInfo.getMusicInfo() != null) {
            return fileInfo.getMusicInfo().getTitle();
        }
        return null;
    }
}
