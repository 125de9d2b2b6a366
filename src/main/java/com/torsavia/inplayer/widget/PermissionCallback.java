/*
 * Handles the outcome of a file deletion request for the player controls. The cancelled, success
 * and failed results first clear the controls' activityResultHandler, so any later
 * requestPermission does nothing. Cancelled and failed then return early if the controls are
 * released. When seekToStart is set, cancellation resumes playback from position 0 at once, while
 * failure does so only after its dialog is dismissed.
 */
package com.torsavia.inplayer.widget;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.xplayer.content.ContentHelper;

import java.util.List;

import unnamed.FileDeleter;

import video.player.videoplayes.R;

/**
 * Callback of the {@link FileDeleter} flow: success, failure (the "not deleted" dialog) and the
 * declined system request (playback goes on).
 */
class PermissionCallback implements FileDeleter.DeleteCallback {

    final PlayerControls controls;
    final List items;
    final Runnable onComplete;
    /**
     * When true, playback restarts at position 0 after a cancel or after the failure dialog
     * closes.
     */
    final boolean seekToStart;

    PermissionCallback(PlayerControls controls, List items,
                               Runnable onComplete, boolean seekToStart) {
        this.controls = controls;
        this.items = items;
        this.onComplete = onComplete;
        this.seekToStart = seekToStart;
    }

    @Override
    public void onDeleteStart() {
    }

    @Override
    public void onDeleteCancelled() {
        controls.activityResultHandler = null;
        if (controls.released) return;
        if (seekToStart) {
            controls.resume(0);
        }
    }

    @Override
    public void onDeleteSuccess() {
        controls.activityResultHandler = null;

        // Private-folder sources (isMusicSource) pass the items and onComplete through
        // ContentHelper.processItems. Otherwise onComplete runs at once and must be non-null.
        if (controls.isMusicSource()) {
            ContentHelper.processItems(items,
                    onComplete);
        } else {
            onComplete.run();
        }

    }

    @Override
    public void onDeleteFailed() {
        controls.activityResultHandler = null;

        if (controls.released) return;
        new AlertDialog.Builder(controls.activity)
                .setTitle(R.string.hn)
                .setMessage(R.string.ho)
                .setPositiveButton(R.string.u0, null)
                .setOnDismissListener(new PermissionDismissListener(this))
                .show();
    }

    @Override
    public void requestPermission() {
        // Ignored once the controls are released, or after a result has already cleared the
        // handler.
        if (controls.released || controls.activityResultHandler == null) return;
        // For music sources the navigation flag is raised before the system request is launched.
        if (controls.isMusicSource()) { controls.isNavigating = true; }
        controls.activityResultHandler.requestDeletePermission(controls.activity, 163);
    }
}
