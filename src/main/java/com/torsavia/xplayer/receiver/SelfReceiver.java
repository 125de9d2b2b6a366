package com.torsavia.xplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavia.xplayer.cast.CastService;
import com.torsavia.xplayer.service.BackgroundPlayer;

import unnamed.ToastHelper;
import video.player.videoplayes.R;

/**
 * Takes the buttons of the app's own notifications: the background player's (MusicNotification:
 * play, pause, next, previous with the "ipcldjwsd" extra, close) and the cast notification's stop.
 */
public class SelfReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        switch (action) {
            case "xvlqefsfvv":
                player.togglePlayPause();
                break;
            case "oeuortoqwei":
                player.pause();
                break;
            case "flkdlwasdf":
                if (intent.getBooleanExtra("ipcldjwsd", false)) {
                    if (!player.playPrevious()) {
                        ToastHelper.show(R.string.sx);
                    }
                } else if (!player.playNext()) {
                    ToastHelper.show(R.string.sv);
                }
                break;
            case "zxcwe2dfwe":
                player.finish(context.getApplicationContext(), true);
                break;
            case "wdle2dfw":
                context.stopService(new Intent(context, CastService.class));
                break;
            default:
                break;
        }
    }
}
