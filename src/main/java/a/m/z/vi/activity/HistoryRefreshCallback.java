/*
 * A completion callback for a history removal. It asks the activity to drop the removed entry,
 * then rebuilds the options menu so the clear item reflects what remains.
 */
package a.m.z.vi.activity;

import unnamed.CompletionCallback;

class HistoryRefreshCallback extends CompletionCallback {
    final HistoryItemMenuListener listener;

    HistoryRefreshCallback(HistoryItemMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        HistoryItemMenuListener listener = this.listener;

        listener.activity.handleItemRemoval(listener.bookmark);
        this.listener.activity.invalidateOptionsMenu();
    }
}
