/*
 * Holds process-wide picture-in-picture state in a lazily created singleton: the PlayRequest to
 * play and the PipPlayer currently in use. startPip stores the request before it starts
 * PipPlayerService, so the request is already in place when the service starts. The request stays
 * readable through getRequest until clearRequest.
 */
package com.torsavia.xplayer.service;

import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;

public class PipManager {
    private PipPlayer pipPlayer;
    private static PipManager instance;
    private PlayRequest request;

    public static PipManager getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test stops two
        // threads that both passed the outer test from each creating an instance.
        if (instance == null) {
            synchronized (PipManager.class) {
                if (instance == null) {
                    instance = new PipManager();
                }
            }
        }
        return instance;
    }

    public void clearRequest() {
        this.request = null;
    }

    public void releasePlayer() {
        if (pipPlayer != null) {
            // The player is stopped before it is released; the pipPlayer reference itself is kept.
            pipPlayer.stop();
            pipPlayer.release();
        }
    }

    public PlayRequest getRequest() {
        return request;
    }

    public void setPipPlayer(PipPlayer pipPlayer) {
        this.pipPlayer = pipPlayer;
    }

    public static int getCurrentState() {
        // Returns -1 when there is no manager or no player yet, and does not create the singleton.
        if (instance == null || instance.pipPlayer == null) return -1;
        return instance.pipPlayer.getState();
    }

    public void startPip(Context context, PlayRequest request) {
        this.request = request;
        final Intent intent = new Intent(context, PipPlayerService.class);
        AppUtils.startServiceCompat(context, intent);
    }
}
