package com.torsavia.xplayer.activities;

import android.os.Bundle;

import com.torsavia.xplayer.application.AppActivity;

import unnamed.EqualizerFragment;

import video.player.videoplayes.R;

/**
 * The equalizer screen of the music tab and the music player: the player's effects panel
 * (EqualizerFragment) over the background player's audio session. Its back button closes the
 * screen.
 */
public class EqualizerActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.music_equalizer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(getSupportFragmentManager(), new EqualizerFragment(), false);
        }
    }
}
