package com.torsavia.xplayer.content;

import com.torsavia.inplayer.bean.VideoPlayListBean;

import java.util.ArrayList;

/**
 * Hands a play list to the player screen without putting it into the intent: the caller stashes
 * it under a key (System.nanoTime()) and passes the key as the "QCudpsnx" extra; the player takes
 * it back with that key. Only the latest stash is kept.
 */
public class PlayListHandoff {
    public final ArrayList<VideoPlayListBean> list;
    public final String listName;
    public final int listId;
    private final long key;

    private static PlayListHandoff pending;

    private PlayListHandoff(ArrayList<VideoPlayListBean> list, String listName, int listId, long key) {
        this.list = list;
        this.listName = listName;
        this.listId = listId;
        this.key = key;
    }

    public static synchronized void stash(ArrayList<VideoPlayListBean> list, String listName, int listId, long key) {
        pending = new PlayListHandoff(list, listName, listId, key);
    }

    /**
     * The list stashed under key, removed from the stash; null when another key was stashed since.
     */
    public static synchronized PlayListHandoff take(long key) {
        PlayListHandoff handoff = pending;
        if (handoff == null || handoff.key != key) {
            return null;
        }
        pending = null;
        return handoff;
    }
}
