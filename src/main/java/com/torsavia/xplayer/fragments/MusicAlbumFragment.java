/*
 * Groups music files by the artist string of their music info, counts the files that share each
 * value, and builds one list item per group with a second title line and a cover image.
 * buildGroups produces the sorted items and createItemViewHolder inflates the row holder.
 * bindItemExtras then fills that holder's extra title and loads the cover through Glide.
 * getFolderKey returns the same artist value used for grouping, so each file's key matches the
 * group it was counted in.
 */
package com.torsavia.xplayer.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.bumptech.glide.DrawableTypeRequest;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.ExMusicInfo;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MusicLibrary;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.EmptyLogger;
import unnamed.GlideFragments;

import video.player.videoplayes.R;

public class MusicAlbumFragment extends MusicFolderFragment {

    @Override
    void bindItemExtras(GroupViewHolder holder, MediaGroupItem item) {
        EmptyLogger.logDebugMessage("MusicAlbumFragment---onBindViewHolderEx");
        // The casts rely on createItemViewHolder and buildGroups producing an AlbumViewHolder and
        // an AlbumItem; any other holder or item type would throw ClassCastException here.
        AlbumViewHolder viewHolder= (AlbumViewHolder) holder;

        AlbumItem albumItem= (AlbumItem) item;
        viewHolder.titleView2.setText(albumItem.title2);

        // The cover is center-cropped to fill the view, and the hb drawable shows while the image
        // loads.
        DrawableTypeRequest request= GlideFragments.with(this).load(albumItem.coverPath);
        request.centerCrop();
        request.placeholder(R.drawable.hb);
        request.into(viewHolder.coverView);
    }


    @Override
    GroupViewHolder createItemViewHolder(ViewGroup parent) {
        EmptyLogger.logDebugMessage("MusicAlbumFragment---onCreateViewHolder");
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e7, parent,
                false));
    }

    @Override
    List<MediaGroupItem> buildGroups(ArrayList<MediaFileInfo> mediaFiles) {
        EmptyLogger.logDebugMessage("MusicAlbumFragment---createFolderInfo");
        if (mediaFiles == null) {
            return null;
        }

        ArrayList<MediaGroupItem> tmpList = new ArrayList<>();
        // Each artist key maps to a mutable count plus the first file seen with that key, and that
        // file later supplies the group's second title and cover. For artists A, A, B the map ends
        // as A → (2, first A file) and B → (1, the B file).
        HashMap<String, Pair<AppUtils.Holder<Integer>, MediaFileInfo>> itemCountMap = new HashMap<>();
        for (MediaFileInfo info : mediaFiles) {
            // Files with no music info or a null artist are left out of every group.
            if (info.getMusicInfo() == null) {
                continue;
            }
            String key = info.getMusicInfo().getArtist();
            if (key == null) {
                continue;
            }
            Pair<AppUtils.Holder<Integer>, MediaFileInfo> pair = itemCountMap.get(key);
            if (pair != null) {
                pair.first.value++;
            } else {
                itemCountMap.put(key, new Pair<>(new AppUtils.Holder<>(1), info));
            }
        }

        for (Map.Entry<String, Pair<AppUtils.Holder<Integer>, MediaFileInfo>> item : itemCountMap.entrySet()) {
            AlbumItem group = new AlbumItem(item.getKey(), item.getValue().first.value);
            // Only the first file stored for the key is read here, so title2 and cover come from
            // that one file even when the group counts several.
            ExMusicInfo info=item.getValue().second.getMusicInfo();
            if(info!=null){
                group.title2=info.getTitle();
                // The cover URI is built from the channel count of the group's first file.
                group.coverPath= MusicLibrary.albumArtUri(info.getChannelCount());
            }
            tmpList.add(group);
        }

        final Locale appLocale = AppContext.getInstance().getLocale();
        // Sorting uses a Collator for the app's locale, or the device default when none is set, so
        // titles order by that locale's rules rather than by raw character codes.
        final Collator collator = Collator.getInstance(appLocale == null ? Locale.getDefault() : appLocale);
        Collections.sort(tmpList, (lhs, rhs) -> collator.compare(lhs.title, rhs.title));

        return tmpList;
    }


    @Override
    byte getMediaType() {
        return 1;
    }

    /**
     * Returns the same artist value that buildGroups groups by, or null when the file has no music
     * info.
     */
    @Override
    @Nullable
    String getFolderKey(MediaFileInfo fileInfo) {
        EmptyLogger.logDebugMessage("MusicAlbumFragment---getParentFolderPath");
        if (fileInfo.getMusicInfo() != null) {
            return fileInfo.getMusicInfo().getArtist();
        }
        return null;
    }


    /**
     * Group item whose key and title are both the grouping value; title2 and coverPath stay null
     * unless buildGroups finds music info on the group's first file.
     */
    private static class AlbumItem extends MediaGroupItem{
        private String title2;
        private String coverPath;

        AlbumItem(String key, int size) {
            super(key, key, size, false);
        }
    }


    private static class AlbumViewHolder extends GroupViewHolder {
        private final TextView titleView2;
        private final ImageView coverView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            titleView2 = itemView.findViewById(R.id.a3q);
            coverView = itemView.findViewById(R.id.a5v);
        }
    }

}
