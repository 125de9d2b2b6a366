package com.torsavia.inplayer.widget;

import android.content.DialogInterface;

/**
 * Seeks to the start after the dialog is dismissed, if the callback asks for it.
 */
class PermissionDismissListener implements DialogInterface.OnDismissListener {

    private final PermissionCallback callback;

    PermissionDismissListener(PermissionCallback callback) { this.callback = callback; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // seekToStart is final, so the choice is fixed when the callback is built.
        if (callback.seekToStart) {
            callback.controls.resume(0);
        }
    }
}
