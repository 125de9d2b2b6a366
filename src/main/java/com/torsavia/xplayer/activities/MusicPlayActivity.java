package com.torsavia.xplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.content.PlayQueuePopup;
import com.torsavia.xplayer.fragments.AudioPlayerFragment;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventLogger;
import unnamed.RepeatModeEvent;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

/**
 * The music player screen over the background player: cover, title and artist of the current
 * song, its position, play/pause, previous, next, the repeat mode and the play queue. Opened from
 * the notification, the now-playing strip, the video player for an audio item ("ww4gzfQP" list,
 * "kmpnxrf4" list name, "7DVhcA6F" list source, "E7aEr1gj" index, "ucoM8AMA" speed) and the
 * history. A list in the extras is played in the background first; the screen closes when
 * playback ends.
 */
public class MusicPlayActivity extends AppActivity implements BackgroundPlayer.PlaybackListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Mode names by play mode 0 to 3, as the play-queue sheet shows them.
     */
    private static final int[] MODE_NAMES = {R.string.yg, R.string.yi, R.string.yh, R.string.yd};

    private ImageView coverView;
    private TextView listNameView;
    private TextView titleView;
    private TextView artistView;
    private TextView positionView;
    private TextView durationView;
    private TextView playPauseView;
    private TextView modeView;
    private SeekBar seekBar;
    private boolean seeking;

    @Override
    protected int getLayoutId() {
        return R.layout.music_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverView = findViewById(R.id.music_cover);
        listNameView = findViewById(R.id.music_list_name);
        titleView = findViewById(R.id.music_title);
        artistView = findViewById(R.id.music_artist);
        positionView = findViewById(R.id.music_position);
        durationView = findViewById(R.id.music_duration);
        playPauseView = findViewById(R.id.music_play_pause);
        modeView = findViewById(R.id.music_mode);
        seekBar = findViewById(R.id.music_seek);
        seekBar.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.music_back, R.id.music_equalizer, R.id.music_previous,
                R.id.music_play_pause, R.id.music_next, R.id.music_queue, R.id.music_mode}) {
            findViewById(id).setOnClickListener(this);
        }

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            ArrayList<VideoPlayListBean> list = intent.getParcelableArrayListExtra("ww4gzfQP");
            BackgroundPlayer player = BackgroundPlayer.getInstance();
            if (list != null && !list.isEmpty()) {
                player.playListAt(this, list, intent.getStringExtra("kmpnxrf4"),
                        intent.getIntExtra("7DVhcA6F", -1), intent.getIntExtra("E7aEr1gj", 0));
            }
            if (intent.hasExtra("ucoM8AMA")) {
                player.setSpeed(intent.getFloatExtra("ucoM8AMA", 1.0f));
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            // Nothing plays: there is nothing to show.
            finish();
            return;
        }
        BackgroundPlayer.getInstance().addListener(this);
        updateViews();
        updateMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BackgroundPlayer.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepeatModeChanged(RepeatModeEvent event) {
        updateMode();
    }

    private void updateMode() {
        int mode = BackgroundPlayer.getInstance().getPlayMode();
        modeView.setText(mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : MODE_NAMES[0]);
    }

    private void updateViews() {
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        VideoPlayListBean bean = player.getCurrentBean();
        listNameView.setText(player.getPlaylistName());
        titleView.setText(player.getMediaName());
        artistView.setText(bean == null ? null : bean.thumbnailPath);
        playPauseView.setText(player.isPlaying() ? R.string.music_pause : R.string.music_play);
        AudioPlayerFragment.showCover(coverView, bean);
        updateProgress();
    }

    private void updateProgress() {
        MediaPlayerBase engine = BackgroundPlayer.getInstance().getPlayer();
        if (engine == null || seeking) {
            return;
        }
        long duration = Math.max(engine.getDuration(), 0);
        long position = Math.min(Math.max(engine.getCurrentPosition(), 0), duration);
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        positionView.setText(TimeFormatter.formatDuration(position));
        durationView.setText(TimeFormatter.formatDuration(duration));
    }

    @Override
    public void onClick(View v) {
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        int id = v.getId();
        if (id == R.id.music_back) {
            finish();
        } else if (id == R.id.music_equalizer) {
            startActivity(new Intent(this, EqualizerActivity.class));
        } else if (id == R.id.music_previous) {
            player.playPrevious();
        } else if (id == R.id.music_play_pause) {
            player.togglePlayPause();
        } else if (id == R.id.music_next) {
            player.playNext();
        } else if (id == R.id.music_queue || id == R.id.music_mode) {
            EventLogger.logEventValue("PlayPage", "Queue");
            new PlayQueuePopup(this).show();
        }
    }

    @Override
    public boolean shouldTrackProgress() {
        return true;
    }

    @Override
    public void onStarted() {
        updateViews();
    }

    @Override
    public void onPaused() {
        updateViews();
    }

    @Override
    public void onStopped() {
        finish();
    }

    @Override
    public void onProgress(long positionMs) {
        updateProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            positionView.setText(TimeFormatter.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        MediaPlayerBase engine = BackgroundPlayer.getInstance().getPlayer();
        if (engine != null) {
            BackgroundPlayer.getInstance().seekBy((int) (seekBar.getProgress() - engine.getCurrentPosition()));
        }
    }
}
