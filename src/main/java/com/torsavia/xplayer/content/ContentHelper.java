package com.torsavia.xplayer.content;

import com.torsavia.xplayer.application.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import unnamed.HistoryChangeEvent;

/**
 * The private folder keeps no play history: records of its files are dropped when they are
 * locked (LoaderUtils) and when they are deleted from the player.
 */
public class ContentHelper {

    /**
     * Drops the history records of the given paths on the history thread, then runs onComplete
     * on the main thread. The history list is told to reload when a record went.
     */
    public static void processItems(final List<?> items, final Runnable onComplete) {
        RecentMediaStorage.getExecutor().execute(() -> {
            boolean removed = removeHistory(items);
            AppContext.getInstance().runOnMain(() -> {
                if (removed) {
                    EventBus.getDefault().post(new HistoryChangeEvent());
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            });
        });
    }

    /**
     * Deletes the history record of each path; true when one was there. Runs on the calling
     * thread.
     */
    static boolean removeHistory(Iterable<?> paths) {
        if (paths == null) {
            return false;
        }
        RecentMediaStorage storage = new RecentMediaStorage(AppContext.getAppContext());
        boolean removed = false;
        for (Object path : paths) {
            RecentMediaStorage.DBBean record = storage.findByPath(String.valueOf(path));
            if (record != null) {
                storage.delete(record.id);
                removed = true;
            }
        }
        return removed;
    }
}
