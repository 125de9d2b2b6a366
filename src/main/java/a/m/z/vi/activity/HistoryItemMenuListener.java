/*
 * Handles the popup menu for a single history entry. One item posts the entry's url as a
 * StringHolder on the default EventBus and closes the history screen. Another opens pin setup with
 * the url and title, and another copies the url to the clipboard. The last removes the url from
 * history on the single-thread executor and lets HistoryRefreshCallback update the screen on the
 * main thread. Items it does not recognise return false, leaving the click unconsumed.
 */
package a.m.z.vi.activity;

import a.m.z.R;
import browser.app.ChromeApp;

import android.view.MenuItem;
import android.widget.PopupMenu;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppExecutors;
import unnamed.Bookmark;
import unnamed.ClearDataTask;
import unnamed.HistoryManager;
import unnamed.PinSetupFragment;
import unnamed.StringHolder;

class HistoryItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * These fields are package-private so that HistoryRefreshCallback can reach the activity and
     * the bookmark after the removal finishes.
     */
    final BrowserHistoryActivity activity;
    final Bookmark bookmark;

    HistoryItemMenuListener(BrowserHistoryActivity activity, Bookmark bookmark) {
        this.activity = activity;
        this.bookmark = bookmark;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.l) {
            EventBus.getDefault().post(new StringHolder(this.bookmark.getUrl()));
            this.activity.finish();
            return true;
        } else if (itemId == R.id.p) {
            new PinSetupFragment(this.activity).show(this.bookmark.getUrl(), this.bookmark.getTitle());
            return true;
        } else if (itemId == R.id.e) {
            ChromeApp.copyToClipboard(this.activity, this.bookmark.getUrl());
            return true;
        } else if (itemId == R.id.f) {
            ClearDataTask task = HistoryManager.removeHistory(this.bookmark.getUrl());

            task.subscribeOn(AppExecutors.getSingleThreadExecutor());
            task.observeOn(AppExecutors.getMainThreadExecutor());
            task.subscribe(new HistoryRefreshCallback(this));
            return true;
        }

        return false;
    }
}
