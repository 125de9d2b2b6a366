package com.torsavia.xplayer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.MusicPlayActivity;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.content.PlayQueuePopup;
import com.torsavia.xplayer.service.BackgroundPlayer;

import unnamed.EventLogger;

import video.player.videoplayes.R;

/**
 * The now-playing strip that FileExplorerActivity lays over its tabs (layout df) while the
 * background player has media: title and artist of the current item, play/pause, next and the
 * play queue. A tap opens the music player screen, or the video player for a video played in the
 * background.
 */
public class AudioPlayerFragment extends BaseFragment implements BackgroundPlayer.PlaybackListener, View.OnClickListener {

    private ImageView coverView;
    private TextView titleView;
    private TextView artistView;
    private TextView playPauseView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_now_playing, container, false);
        coverView = view.findViewById(R.id.music_cover);
        titleView = view.findViewById(R.id.music_title);
        artistView = view.findViewById(R.id.music_artist);
        playPauseView = view.findViewById(R.id.music_play_pause);
        view.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.id.music_next).setOnClickListener(this);
        view.findViewById(R.id.music_queue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BackgroundPlayer.getInstance().addListener(this);
        updateViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        BackgroundPlayer.getInstance().removeListener(this);
    }

    private void updateViews() {
        if (!isActive() || titleView == null) {
            return;
        }
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        VideoPlayListBean bean = player.getCurrentBean();
        titleView.setText(player.getMediaName());
        artistView.setText(bean == null ? null : bean.thumbnailPath);
        playPauseView.setText(player.isPlaying() ? R.string.music_pause : R.string.music_play);
        showCover(coverView, bean);
    }

    /**
     * Shows the album art of an audio item (the placeholder for other media, or while it loads).
     * The view keeps the art's uri under the key music_cover (Glide holds its plain tag), so the
     * same art is not loaded again.
     */
    public static void showCover(ImageView view, VideoPlayListBean bean) {
        String cover = bean != null && bean.selected ? MusicLibrary.albumArtUri(bean.height) : null;
        if (cover == null || !cover.equals(view.getTag(R.id.music_cover))) {
            view.setTag(R.id.music_cover, cover);
            DrawableTypeRequest<String> request = Glide.with(view.getContext().getApplicationContext()).load(cover);
            request.placeholder(R.drawable.hb);
            request.centerCrop();
            request.into(view);
        }
    }

    @Override
    public void onClick(View v) {
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        int id = v.getId();
        if (id == R.id.music_play_pause) {
            player.togglePlayPause();
        } else if (id == R.id.music_next) {
            player.playNext();
        } else if (id == R.id.music_queue) {
            EventLogger.logEventValue("MusicBar", "Queue");
            new PlayQueuePopup(getHostActivity()).show();
        } else if (player.hasPlayer()) {
            VideoPlayListBean bean = player.getCurrentBean();
            if (bean != null && bean.selected) {
                startActivity(new Intent(getHostActivity(), MusicPlayActivity.class));
            } else {
                startActivity(player.createNotificationIntent(getHostActivity(), false));
            }
        }
    }

    @Override
    public boolean shouldTrackProgress() {
        return false;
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
        updateViews();
    }

    @Override
    public void onProgress(long positionMs) {
    }
}
