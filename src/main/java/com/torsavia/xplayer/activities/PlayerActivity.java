package com.torsavia.xplayer.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.PlayerControls;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.application.BaseActivity;
import com.torsavia.xplayer.cast.CastButtonController;
import com.torsavia.xplayer.cast.CastMediaHolder;
import com.torsavia.xplayer.cast.CastService;
import com.torsavia.xplayer.content.PlayListHandoff;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PipManager;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.AudioUtils;
import unnamed.PlayerViewHelper;
import unnamed.PreferenceUtils;
import unnamed.SystemUiController;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;

import video.player.videoplayes.R;

/**
 * The video player screen. Every "play a video" path starts it with the extras "path" and "name",
 * optionally "dbBean" (the history record to resume), "fromEntry" (where the file was opened
 * from, see EventLogger.sourceLabel) with "originalPath" for a private file, and "QCudpsnx", the
 * key the play list was handed over under (PlayListHandoff). A play list opened from a saved list
 * brings "dbBeanEx", "dbBeanId" and "seenTime" instead of a record; the URL dialog brings "url";
 * the background player's notification brings "backgroundMode" to take its playback back.
 * PlayerControls does the playing and the controls; this screen feeds it and keeps the window in
 * step (screen kept on while playing, system bars).
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Where the media came from, as the "fromEntry" byte: 1 a private file, 2 another app, 3 a
     * network stream, 4 a document tree or the files view, 0 the library.
     */
    public byte sourceType;
    /**
     * The same origin, as logged and stored with the history record.
     */
    public byte playSource;
    public boolean playFailed;
    /**
     * Private files keep their folder out of the properties dialog.
     */
    public boolean hideLocation;

    private SystemUiController systemUiController;
    private PlayerControls playerControls;
    private CastButtonController castButton;
    /** MediaRouter keeps its instances only weakly: held here so castCallback outlives a GC. */
    private MediaRouter mediaRouter;

    /**
     * A cast route picked with the top bar's cast button gets what is playing (CastService).
     */
    private final MediaRouter.Callback castCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            CastMediaHolder holder = playerControls.buildCastInfo();
            if (holder != null) {
                CastService.start(PlayerActivity.this, holder);
            }
        }
    };

    public PlayerControls getPlayerView() {
        return playerControls;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        setContentView(R.layout.player_activity);
        systemUiController = new SystemUiController(this);
        playerControls = new PlayerControls(this, systemUiController);
        AudioUtils.getInstance(this).addListener(playerControls);
        castButton = new CastButtonController(findViewById(R.id.player_cast), null);
        castButton.attach(this);
        castButton.setEnabledState(true);
        mediaRouter = MediaRouter.getInstance(this);
        mediaRouter.addCallback(CastContext.getSharedInstance(this).getMergedSelector(), castCallback);
        if (!open(getIntent(), savedInstanceState)) {
            ToastHelper.show(R.string.a20);
            finish();
            return;
        }
        // The first time, the gestures are explained over the picture.
        PlayerViewHelper.showVideoGuide(this, playerControls);
    }

    /**
     * Hands the intent's media to the controls and starts it. False when the intent names nothing
     * to play.
     */
    private boolean open(Intent intent, Bundle savedState) {
        String path = intent.getStringExtra("path");
        byte source = intent.getByteExtra("fromEntry", (byte) 0);
        if (path == null && intent.getStringExtra("url") != null) {
            path = intent.getStringExtra("url");
            source = 3;
        } else if (path == null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri data = intent.getData();
            path = "file".equals(data.getScheme()) ? data.getPath() : data.toString();
            source = 2;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        sourceType = source;
        playSource = source;
        hideLocation = source == 1;

        String name = intent.getStringExtra("name");
        if (name == null) {
            name = TimeFormatter.getFileName(path);
        }
        long position = 0;
        int recordType = 0;
        RecentMediaStorage.ExInfo info = null;
        RecentMediaStorage.DBBean record = intent.getParcelableExtra("dbBean");
        if (record != null) {
            // As PlayerControls resumes a list item: a video watched to its end starts over.
            position = record.position < record.duration - 100L ? record.position : 0L;
            recordType = record.type;
            info = record.extraInfo;
        } else {
            info = intent.getParcelableExtra("dbBeanEx");
            position = intent.getLongExtra("seenTime", 0L);
            recordType = intent.getIntExtra("dbBeanId", 0);
        }

        ArrayList<VideoPlayListBean> list = null;
        String listName = null;
        int listId = -1;
        PlayListHandoff handoff = PlayListHandoff.take(intent.getLongExtra("QCudpsnx", 0L));
        if (handoff != null) {
            list = handoff.list;
            listName = handoff.listName;
            listId = handoff.listId;
        }
        boolean audioMode = PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("Ha0o3OYi", false)
                && AppPrefs.getBoolean("vonQUdg4", false);
        float speed = 1.0f;
        int loopStart = -1;
        int loopEnd = -1;

        BackgroundPlayer background = BackgroundPlayer.getInstance();
        MediaPlayerBase backgroundPlayer = background.getPlayer();
        if (intent.getBooleanExtra("backgroundMode", false) && backgroundPlayer != null
                && path.equals(background.getMediaPath())) {
            // The notification brings the audio back on screen: the video goes on from where the
            // background player is, with its list, speed and A-B range.
            position = backgroundPlayer.getCurrentPosition();
            list = background.getPlaylist();
            listName = background.getPlaylistName();
            listId = background.getPlaylistSource();
            speed = background.getSpeed();
            loopStart = background.getLoopStart();
            loopEnd = background.getLoopEnd();
            sourceType = background.getFlags();
            playSource = sourceType;
            hideLocation = sourceType == 1;
            audioMode = true;
            background.finish(this, true);
        }
        if (savedState != null) {
            position = savedState.getInt("jfkvoonkf1", (int) position);
            audioMode = savedState.getBoolean("jfkvoonkf3", audioMode);
        }

        int index = -1;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                VideoPlayListBean item = list.get(i);
                if (item != null && path.equals(item.uri)) {
                    index = i;
                    break;
                }
            }
        }

        playerControls.setTitle(name)
                .setMediaInfo(info)
                .setRotation(recordType)
                .setOrientation(PreferenceUtils.getPrefs(AppContext.getAppContext()).getInt("xuWEdsJa", 0));
        if (index >= 0) {
            playerControls.setPlayList(listName, list, listId, index);
        }
        if (loopStart < loopEnd) {
            playerControls.initGestureController(loopStart, loopEnd);
        }
        if (audioMode) {
            playerControls.enableBackPlay();
        }
        playerControls.applySpeed(speed);
        playerControls.setSavedPosition((int) position);
        // One player plays at a time: the floating one ends when this screen starts a video.
        if (PipManager.getCurrentState() != -1) {
            PipManager.getInstance().releasePlayer();
            PipManager.getInstance().clearRequest();
        }
        playerControls.play(path);
        playerControls.start();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerControls.onHostResume();
    }

    @Override
    protected void onPause() {
        playerControls.onHostPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        playerControls.onHostStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mediaRouter.removeCallback(castCallback);
        AudioUtils.removeListener(this, playerControls);
        AudioUtils.release(this);
        playerControls.releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        playerControls.saveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerControls.handleConfigChange(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playerControls.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!playerControls.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return playerControls.handleVolumeKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Playback started or stopped by the player itself.
     */
    public void setPlaying(boolean playing) {
        keepScreenOn(playing);
    }

    /**
     * Playback started or stopped by a double tap.
     */
    public void setPlayingState(boolean playing) {
        keepScreenOn(playing);
    }

    /**
     * Playback started or stopped by the play button.
     */
    public void setUserPlaying(boolean playing) {
        keepScreenOn(playing);
    }

    public void onPlaybackStarted() {
        keepScreenOn(true);
    }

    public void onPlayStarted() {
        keepScreenOn(true);
    }

    public void onPlaybackResumed() {
        keepScreenOn(true);
    }

    public void onUserPlay() {
        keepScreenOn(true);
    }

    public void afterPlay() {
        keepScreenOn(true);
    }

    public void showPlayState() {
        keepScreenOn(true);
    }

    public void onPlayPaused() {
        keepScreenOn(false);
    }

    public void onPlaybackPaused() {
        keepScreenOn(false);
    }

    public void onUserPause() {
        keepScreenOn(false);
    }

    public void afterPause() {
        keepScreenOn(false);
    }

    public void showPauseState() {
        keepScreenOn(false);
    }

    public void hideSystemBars() {
        systemUiController.hide();
    }

    /**
     * Back from another screen the window may show its bars again; they go away again when the
     * controller has them hidden.
     */
    public void refreshUi() {
        if (!systemUiController.isVisible()) {
            systemUiController.hideUi(true);
        }
    }

    /**
     * A new media starts without the last one's failure.
     */
    public void onVideoChanged() {
        playFailed = false;
    }

    /**
     * The stream's codec is one the hardware decoder is known to stutter on.
     */
    public void showDecoderHint() {
        ToastHelper.show(R.string.player_decoder_hint);
    }
}
