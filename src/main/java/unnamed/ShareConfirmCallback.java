/*
 * Shares ItemMenuClickListener's record when ConfirmHelper reports confirmation, with the same
 * arguments as the direct share path.
 */
package unnamed;

import a.m.z.R;

class ShareConfirmCallback implements ConfirmHelper.Callback {
    final ItemMenuClickListener listener;

    ShareConfirmCallback(ItemMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmed() {
        FileUtils.shareRecord(listener.adapter.activity, listener.record, listener.adapter.activity.getPackageName(), listener.adapter.activity.getString(R.string.l));
    }
}
