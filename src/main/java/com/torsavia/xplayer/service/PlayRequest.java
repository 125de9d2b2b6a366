/*
 * Carries what one playback needs: title and path, the playlist and the index into it, source
 * type, flags, mute and speed settings, request headers and recent-media extra info. Playlist,
 * category, source type, flags, speed, headers and fromRecent are final. Title, path, times,
 * index, mute, extra, dirty and the two positions can change after construction.
 */
package com.torsavia.xplayer.service;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.content.RecentMediaStorage;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayRequest {
    public String title, path;
    public int startTime;
    public int currentIndex;
    public final ArrayList<VideoPlayListBean> playList;
    public final String category;
    public final int sourceType;
    public final byte flags;
    public boolean muted;
    public final float speed;
    public final HashMap<String, String> headers;
    public RecentMediaStorage.ExInfo extra;
    public final boolean fromRecent;
    public boolean dirty;
    /**
     * The value -1 marks that no resume or seek position has been set.
     */
    public int resumePosition = -1, seekPosition = -1;

    public PlayRequest(String title, String path, int startTime, int currentIndex,
                       ArrayList<VideoPlayListBean> playList, String category,
                       int sourceType, byte flags, boolean muted, float speed,
                       HashMap<String, String> headers, RecentMediaStorage.ExInfo extra,
                       boolean fromRecent) {

        this.title = title;
        this.path = path;
        this.startTime = startTime;
        this.currentIndex = currentIndex;
        this.playList = playList;
        this.category = category;
        this.sourceType = sourceType;
        this.flags = flags;
        this.muted = muted;
        this.speed = speed;
        this.headers = headers;
        this.extra = extra;
        this.fromRecent = fromRecent;

        // When no extra info is passed, the current playlist item's extraInfo is used; this runs
        // after playList and currentIndex are assigned, which getCurrentItem needs.
        if (extra == null) {
            VideoPlayListBean item = getCurrentItem();
            if (item != null) this.extra = item.extraInfo;
        }
    }

    public VideoPlayListBean getCurrentItem() {
        // Returns null for a missing list or an index out of range; with a three-item list, both
        // index 3 and index -1 give null.
        if (playList == null || currentIndex < 0 || currentIndex >= playList.size()) return null;
        return playList.get(currentIndex);
    }
}
