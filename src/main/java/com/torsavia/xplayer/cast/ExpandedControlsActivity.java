/*
 * Extends the cast library's full-screen controller with a poster image and a slide-in playlist of
 * the receiver's queue. Each resume picks up the current CastSession, reloads the poster from the
 * media's custom data and copies the queue. When a queue exists, the playlist button is activated
 * and a weakly held listener is registered on the RemoteMediaClient; onPause and onDestroy remove
 * it. Metadata updates reload the poster and the current item id and redraw the list. The playlist
 * panel is looked up on the first button click, docked to the bottom or the right by the landscape
 * flag, and tapping a row jumps the receiver's queue to that item.
 */
package com.torsavia.xplayer.cast;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.torsavia.xplayer.application.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.ThumbnailRequestListener;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

public class ExpandedControlsActivity extends ExpandedControllerActivity implements View.OnClickListener {
    private List<MediaQueueItem> queueItems;
    private int currentItemId;
    private CastSession castSession;
    private ImageView posterView;
    private boolean panelInitialized;
    private View panelRoot;
    private View playlistPanel;
    private RecyclerView playlistView;
    private ImageView playlistButton;
    private boolean landscape;
    private int sidePanelWidth;
    private int bottomPanelHeight;
    private String title;
    private ActivityMediaListener mediaListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag comes from DensityUtil.isPortrait, and onConfigurationChanged sets it true for
        // portrait; true selects the bottom-docked panel in showPlaylist.
        landscape = DensityUtil.isPortrait(this);
        posterView = (ImageView) findViewById(R.id.jf);
        // Each panel dimension is the larger of a fixed dp size and 45% of the shorter screen
        // side. On a 1080×1920 screen the 45% term is 486 px, so if dp2px(400) returns 1200, the
        // side panel is 1200 px wide.
        int screenMinSize = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int maxPanelSize = (int) (0.45 * screenMinSize);
        sidePanelWidth = Math.max(DensityUtil.dp2px(AppContext.getAppContext(), 400.0F), maxPanelSize);
        bottomPanelHeight = Math.max(DensityUtil.dp2px(AppContext.getAppContext(), 300.0F), maxPanelSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing castSession below makes any late ActivityMediaListener callback return early.
        if (mediaListener != null && castSession != null) {
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(mediaListener);
            }
        }
        mediaListener = null;
        castSession = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.b, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.rs);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logMessage("CastPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no connected session castSession stays null or is replaced by null; loadPosterImage
        // then does nothing and updateQueue deactivates the playlist button.
        final CastContext castContext = CastContext.getSharedInstance(AppContext.getAppContext());
        if (castContext != null) {
            final SessionManager sessionManager = castContext.getSessionManager();
            if (sessionManager != null) {
                castSession = sessionManager.getCurrentCastSession();
            }
        }
        // The poster is loaded first because it also sets title from the custom data, which
        // updateQueue then writes into the panel header.
        loadPosterImage();
        updateQueue();
    }

    private void loadPosterImage() {
        if (posterView == null || castSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        final MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        // The previous item's poster goes, so media without a thumbnail does not keep it.
        Glide.clear(posterView);
        // Clearing before checking mediaInfo means media without custom data or a thumbnail leaves
        // an empty poster.
        posterView.setImageDrawable(null);
        if (mediaInfo != null) {
            final JSONObject customData = mediaInfo.getCustomData();
            if (customData != null) {
                title = customData.optString("C", null);
                final String thumbnail = customData.optString("A", null);
                if (thumbnail != null) {
                    final com.bumptech.glide.BitmapTypeRequest request = Glide.with(this).load(thumbnail).asBitmap();
                    request.dontAnimate();
                    // The stream duration is converted from milliseconds to whole seconds, e.g.
                    // 90500 becomes 90.
                    request.decoder(new ThumbnailRequestListener(thumbnail, this, mediaInfo.getStreamDuration() / 1000));
                    request.placeholder(new ColorDrawable(0xff404040));
                    request.into(posterView);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister while paused; updateQueue registers again on the current client at resume.
        if (mediaListener != null && castSession != null) {
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(mediaListener);
            }
        }
        mediaListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // hidePlaylist(false) returns true only if the panel was open. In that case it is reopened
        // without animation, so showPlaylist docks it on the side that matches the new
        // orientation.
        boolean newLandscape = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (newLandscape != landscape) {
            landscape = newLandscape;
            if (hidePlaylist(false)) {
                showPlaylist(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vv:
                // Clicks are ignored while there is no queue. The panel is set up on first use
                // because setupPlaylistPanel reads queueItems for the count.
                if (queueItems == null) {
                    return;
                }
                if (!panelInitialized) {
                    setupPlaylistPanel();
                }
                showPlaylist(true);
                break;
            // Both the close view and the panel root, whose listener is set in setupPlaylistPanel,
            // close the playlist.
            case R.id.kv:
            case R.id.vw:
                hidePlaylist(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open playlist; only a back press with the panel closed
        // leaves the activity.
        if (hidePlaylist(true)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns whether the panel was open. The exit animation is attached before the panel is set
     * to GONE so it plays, and the root is hidden even if the panel already was.
     */
    private boolean hidePlaylist(boolean animation) {
        boolean hiding = false;
        if (playlistPanel != null && playlistPanel.getVisibility() != View.GONE) {
            playlistPanel.clearAnimation();
            if (animation) {
                playlistPanel.setAnimation(AnimationUtils.loadAnimation(this,
                        landscape ? R.anim.o : R.anim.a5));
            }
            playlistPanel.setVisibility(View.GONE);
            hiding = true;
        }
        if (panelRoot != null) {
            panelRoot.setVisibility(View.GONE);
        }
        return hiding;
    }

    /**
     * Does nothing until showPlaylist has created the adapter.
     */
    private void refreshPlaylist() {
        if (playlistView != null && playlistView.getAdapter() != null) {
            playlistView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the queue from the current MediaStatus. queueItems is reset to null first, so a
     * session without a queue leaves no stale list, and a non-empty queue is copied into a new
     * ArrayList that the adapter reads.
     */
    private void updateQueue() {
        if (playlistButton == null) {
            playlistButton = (ImageView) findViewById(R.id.vv);
        }
        boolean hasQueue = false;
        queueItems = null;
        if (castSession != null) {
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                final MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    queueItems = mediaStatus.getQueueItems();
                    if (queueItems != null && mediaStatus.getQueueItemCount() > 0) {
                        hasQueue = true;
                        queueItems = new ArrayList<>(queueItems);
                        currentItemId = mediaStatus.getCurrentItemId();
                        // The listener is registered at most once per resume.
                        if (mediaListener == null) {
                            remoteMediaClient.addListener(mediaListener = new ActivityMediaListener(this));
                        }
                    }
                }
            }
        }
        // The button shows its icon and takes clicks only while a queue exists; otherwise both are
        // removed.
        if (hasQueue) {
            playlistButton.setImageResource(R.drawable.ms);
            playlistButton.setOnClickListener(this);
        } else {
            playlistButton.setImageDrawable(null);
            playlistButton.setOnClickListener(null);
        }
        // The header is refreshed only after the panel exists; before that, setupPlaylistPanel
        // writes it on first open.
        if (hasQueue && panelInitialized) {
            final TextView titleView = (TextView) panelRoot.findViewById(R.id.w6);
            titleView.setText(title);
            titleView.append(" (" + queueItems.size() + ")");
        }
        refreshPlaylist();
    }

    /**
     * Requires a non-null queueItems; onClick guarantees this by returning early without a queue.
     */
    private void setupPlaylistPanel() {
        panelRoot = findViewById(R.id.vw);
        playlistPanel = panelRoot.findViewById(R.id.w4);
        playlistView = (RecyclerView) panelRoot.findViewById(R.id.w8);
        playlistPanel.findViewById(R.id.yi).setVisibility(View.GONE);
        playlistPanel.findViewById(R.id.yj).setVisibility(View.GONE);
        final TextView titleView = (TextView) panelRoot.findViewById(R.id.w6);
        titleView.setText(title);
        // Example: a title "Movies" with 5 items shows "Movies (5)". The count is set here and
        // again whenever updateQueue runs.
        titleView.append(" (" + queueItems.size() + ")");
        panelRoot.findViewById(R.id.kv).setOnClickListener(this);
        panelRoot.setOnClickListener(this);
        panelInitialized = true;
    }

    /**
     * The docking rules are applied on every call, even when the panel is already visible, so a
     * call after rotation moves it.
     */
    private void showPlaylist(boolean anim) {
        if (panelRoot != null) {
            panelRoot.setVisibility(View.VISIBLE);
        }
        // playlistPanel is non-null here: onClick sets it up first, and onConfigurationChanged
        // only calls this after hidePlaylist found the panel.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playlistPanel.getLayoutParams();
        if (landscape) {
            // getRule exists only from API 23, so older devices skip this check and always reapply
            // the bottom docking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) == RelativeLayout.TRUE) {
                // already aligned to the bottom
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.height = bottomPanelHeight;
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) == RelativeLayout.TRUE) {
                // already aligned to the right
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.width = sidePanelWidth;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        }
        // An already visible panel keeps its place without replaying the enter animation, and its
        // adapter already exists.
        if (playlistPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        playlistPanel.clearAnimation();
        if (anim) {
            playlistPanel.setAnimation(AnimationUtils.loadAnimation(this,
                    landscape ? R.anim.n : R.anim.a4));
        }
        playlistPanel.setVisibility(View.VISIBLE);
        // The layout manager and adapter are created once, on the first show; refreshPlaylist
        // relies on the adapter existing after that.
        if (playlistView.getLayoutManager() == null) {
            getResources();
            playlistView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            playlistView.setAdapter(new PlaylistAdapter());
        }
    }

    /**
     * Static with a weak reference, so the RemoteMediaClient's listener list does not keep the
     * activity alive. Only metadata updates are acted on.
     */
    private static class ActivityMediaListener implements RemoteMediaClient.Listener {
        private WeakReference<ExpandedControlsActivity> activityRef;

        private ActivityMediaListener(ExpandedControlsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMetadataUpdated() {
            ExpandedControlsActivity activity = activityRef.get();
            // castSession is null after onDestroy, so callbacks arriving after destruction stop
            // here.
            if (activity == null || activity.isFinishing() || activity.castSession == null) {
                return;
            }
            activity.loadPosterImage();
            final RemoteMediaClient remoteMediaClient = activity.castSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }
            final MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus == null) {
                return;
            }
            // Only the current item id is refreshed here, which moves the row highlight; the queue
            // list itself is reloaded only by updateQueue.
            activity.currentItemId = mediaStatus.getCurrentItemId();
            activity.refreshPlaylist();
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    }

    /**
     * Reads the activity's queueItems and currentItemId directly, so notifyDataSetChanged must
     * follow any change to either.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> implements View.OnClickListener {

        private int activeColor = 0xE60DAC08;
        /**
         * The OR adds no bits, so the value is 0x80FFFFFF: white at half alpha.
         */
        private int inactiveColor = 0x80FFFFFF | 0xffffff;

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            final MediaQueueItem item = queueItems.get(position);
            // A null item or media returns before any view is touched, so a recycled row keeps its
            // previous content.
            if (item == null) {
                return;
            }
            final MediaInfo info = item.getMedia();
            if (info == null) {
                return;
            }
            final MediaMetadata metadata = info.getMetadata();
            final String title = metadata.getString(MediaMetadata.KEY_TITLE);
            final JSONObject customData = info.getCustomData();
            // Media without custom data loads an empty thumbnail string, which leaves the
            // placeholder.
            final String thumbnail = customData == null ? "" : customData.optString("A", "");
            long duration = info.getStreamDuration();
            // A duration divisible by 1000 is converted to seconds (120000 becomes 120); any other
            // value, such as 120500, is passed on unchanged.
            if (duration % 1000 == 0) {
                duration /= 1000;
            }
            holder.titleView.setText(title);
            // The current item is marked by matching the receiver's item id, not the list
            // position.
            holder.titleView.setTextColor(item.getItemId() == currentItemId ? activeColor : inactiveColor);
            holder.durationView.setText(TimeFormatter.formatDuration(duration));
            holder.itemView.setBackgroundResource(item.getItemId() == currentItemId ? R.drawable.xx : R.drawable.e1);
            com.bumptech.glide.BitmapTypeRequest request = Glide.with(ExpandedControlsActivity.this)
                    .load(thumbnail).asBitmap();
            request.centerCrop();
            request.decoder(new ThumbnailRequestListener(thumbnail, getApplicationContext(), duration));
            request.placeholder(R.drawable.hd);
            request.into(holder.iconView);
            // The item id stored as the tag is read back in onClick to choose the jump target.
            holder.itemView.setTag(item.getItemId());
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hd, parent, false);
            return new PlaylistViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return queueItems == null ? 0 : queueItems.size();
        }

        /**
         * The panel is closed after every row tap, whether or not a jump request was sent.
         */
        @Override
        public void onClick(View view) {
            if (isFinishing()) {
                return;
            }
            Object data = view.getTag();
            if (data instanceof Integer) {
                EventLogger.logEventValue("CastPage", "PlayList/Play");
                final int queueId = (int) data;
                if (castSession != null) {
                    final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                    if (remoteMediaClient != null) {
                        remoteMediaClient.queueJumpToItem(queueId, null);
                    }
                }
            }
            hidePlaylist(true);
        }
    }

    /**
     * Caches the row's title, thumbnail and duration views.
     */
    private class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final TextView durationView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.w7);
            iconView = (ImageView) itemView.findViewById(androidx.room.R.id.icon);
            durationView = (TextView) itemView.findViewById(R.id.l8);
        }
    }
}
