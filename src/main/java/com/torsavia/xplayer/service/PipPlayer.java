package com.torsavia.xplayer.service;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.XVideoView;

import video.player.videoplayes.R;

/**
 * The floating player PipPlayerService runs: the window it inflated (R.layout.fd) shown over other
 * apps, playing a PlayRequest on its XVideoView the way PlayerControls plays on the full screen.
 * The view reports its state (299 error … 305 completed) to the info listener; at the end of an
 * item the next one of the list plays, and after the last one the player stops.
 */
public class PipPlayer {
    private static final int STATE_COMPLETED = 305;

    private final Service service;
    private final View root;
    private final XVideoView videoView;
    private final Button playButton;
    private final TextView titleView;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayRequest request;
    private int index;
    private int state = -1;
    private boolean attached;
    private boolean released;

    /** Moves the seek bar along once a second and keeps an A-B range playing in a loop. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            if (request != null && index == request.currentIndex && request.resumePosition >= 0
                    && request.seekPosition > request.resumePosition && position >= request.seekPosition) {
                videoView.seekTo(request.resumePosition);
            }
            seekBar.setMax(Math.max(videoView.getDuration(), 0));
            seekBar.setProgress(position);
            handler.postDelayed(this, 1000);
        }
    };

    public PipPlayer(Service service, View root) {
        this.service = service;
        this.root = root;
        videoView = root.findViewById(R.id.pip_video);
        playButton = root.findViewById(R.id.pip_play);
        titleView = root.findViewById(R.id.pip_title);
        seekBar = root.findViewById(R.id.pip_seek);
        videoView.setOnInfoListener((mp, what, extra) -> {
            state = what >= 299 && what <= STATE_COMPLETED ? what : state;
            playButton.setText(videoView.isPlaying() ? R.string.pip_pause : R.string.pip_play);
            if (what == STATE_COMPLETED && !playNext()) {
                stop();
            }
            return true;
        });
        playButton.setOnClickListener(v -> togglePlayPause());
        root.findViewById(R.id.pip_next).setOnClickListener(v -> playNext());
        root.findViewById(R.id.pip_previous).setOnClickListener(v -> playPrevious());
        root.findViewById(R.id.pip_close).setOnClickListener(v -> stop());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser) {
                    seekTo(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager().addView(root, params);
        attached = true;
    }

    private WindowManager windowManager() {
        return (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Plays the request's file from its start time, at its speed, muted if it was; its list, if
     * any, is what next and previous walk through.
     */
    public void load(PlayRequest request) {
        this.request = request;
        index = request.currentIndex;
        videoView.setSpeed(request.speed);
        videoView.setVolume(request.muted ? 0f : 1f);
        open(request.title, request.path, request.startTime);
    }

    private void open(String title, String path, int position) {
        titleView.setText(title);
        videoView.openVideo(path, request.headers, position);
        videoView.start();
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private boolean playAt(int target) {
        if (request == null || request.playList == null || target < 0 || target >= request.playList.size()) {
            return false;
        }
        index = target;
        VideoPlayListBean item = request.playList.get(target);
        open(item.displayName, item.uri, 0);
        return true;
    }

    public boolean playNext() {
        return playAt(index + 1);
    }

    public boolean playPrevious() {
        return playAt(index - 1);
    }

    /** True when it was playing and is paused now. */
    public boolean pause() {
        if (!videoView.isPlaying()) {
            return false;
        }
        videoView.pause();
        return true;
    }

    public void resume() {
        videoView.start();
    }

    public void togglePlayPause() {
        if (!pause()) {
            resume();
        }
    }

    public void seekTo(long position) {
        videoView.seekTo((int) position);
    }

    /** The last state the view reported (299 … 305), -1 before any. */
    public int getState() {
        return state;
    }

    /** Ends the floating player: playback stops, the window goes and the service ends. */
    public void stop() {
        release();
        service.stopSelf();
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        handler.removeCallbacks(progress);
        videoView.stopPlayback();
        if (attached) {
            windowManager().removeView(root);
            attached = false;
        }
    }
}
