/*
 * Adds a thumbnail of the loaded media to the cast library's mini controller. While resumed, a
 * SessionManagerListener, added in onResume and removed in onPause, tracks the current
 * CastSession. It calls updateMiniController when a session starts, resumes or ends. That method
 * shows the thumbnail from the media's custom data or hides it. It also attaches a weakly held
 * metadata listener to the session's RemoteMediaClient once a queue is loaded. The resumed flag
 * makes that listener ignore updates that arrive while the fragment is paused.
 */
package com.torsavia.xplayer.cast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.torsavia.xplayer.application.AppContext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.GlideFragments;
import unnamed.ThumbnailRequestListener;

import video.player.videoplayes.R;

public class MiniControlsFragment extends MiniControllerFragment {
    private ImageView thumbnailView;
    private CastSession castSession;
    private boolean resumed;

    private MiniMediaListener mediaListener;
    /**
     * An anonymous inner class that holds the fragment strongly, which is why onPause removes it.
     * Only end, resume and start events act.
     */
    private SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            // Only the tracked session is cleared, so the end of some other session leaves
            // castSession in place.
            if (session == castSession) {
                castSession = null;
            }
            updateMiniController();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            updateMiniController();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            updateMiniController();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // When the view or this child is missing, thumbnailView stays null and onResume skips
            // all session work.
            thumbnailView = (ImageView) view.findViewById(R.id.jh);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session is cleared afterwards, so a surviving MiniMediaListener callback fails its
        // castSession check.
        if (mediaListener != null && castSession != null) {
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(mediaListener);
            }
        }
        castSession = null;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so metadata callbacks during and after the pause are
        // ignored.
        resumed = false;
        super.onPause();
        if (!AppContext.getInstance().isAvailable()) {
            return;
        }
        CastContext castContext = null;
        // A RuntimeException from the shared instance is caught and logged, so pausing completes
        // even without a cast context.
        try {
            castContext = CastContext.getSharedInstance(AppContext.getAppContext());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (castContext != null) {
            final SessionManager sessionManager = castContext.getSessionManager();
            if (sessionManager != null) {
                sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume; updateMiniController below runs with the flag already true.
        resumed = true;
        if (!AppContext.getInstance().isAvailable()) {
            return;
        }
        if (thumbnailView != null) {
            CastContext castContext = null;
            try {
                castContext = CastContext.getSharedInstance(AppContext.getAppContext());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (castContext != null) {
                final SessionManager sessionManager = castContext.getSessionManager();
                if (sessionManager != null) {
                    castSession = sessionManager.getCurrentCastSession();
                    sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
                    // Returns only when a thumbnail load started; every other path, such as no
                    // context, no session or no thumbnail, ends by hiding the view.
                    if (updateMiniController()) {
                        return;
                    }
                }
            }
            thumbnailView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a thumbnail load was started. It dereferences thumbnailView, which is
     * non-null on each caller's path: onResume checks it, and the two listeners are registered
     * only after that check.
     */
    private boolean updateMiniController() {
        if (castSession == null) {
            return false;
        }
        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return false;
        }
        // A new listener is needed when none exists, the old one lost its fragment, or the session
        // now has a different RemoteMediaClient, for example after a session starts.
        if (mediaListener == null || mediaListener.fragmentRef.get() == null || mediaListener.mediaRef.get() != remoteMediaClient) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null && mediaStatus.getQueueItems() != null && mediaStatus.getQueueItemCount() > 0) {
                // register only when a queue is loaded
                if (mediaListener != null) {
                    // Clearing the old reference turns the old listener's callbacks into no-ops,
                    // because onMetadataUpdated() checks for a live fragment.
                    mediaListener.fragmentRef.clear();
                }
                remoteMediaClient.addListener(mediaListener = new MiniMediaListener(this, remoteMediaClient));
            }
        }
        // The thumbnail step runs whether or not a listener was registered above.
        final MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo != null) {
            final JSONObject customData = mediaInfo.getCustomData();
            if (customData != null) {
                final String thumbnail = customData.optString("A", null);
                if (thumbnail != null) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.BitmapTypeRequest request = GlideFragments.with(this).load(thumbnail).asBitmap();
                    request.centerCrop();
                    // The stream duration is passed in whole seconds, e.g. 90500 ms becomes 90.
                    request.decoder(new ThumbnailRequestListener(thumbnail, requireContext(), mediaInfo.getStreamDuration() / 1000));
                    request.placeholder(R.drawable.he);
                    request.into(thumbnailView);
                    return true;
                }
            }
        }
        thumbnailView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Holds the fragment and the client weakly; mediaRef lets updateMiniController detect that the
     * session's client has changed.
     */
    private static class MiniMediaListener implements RemoteMediaClient.Listener {
        private WeakReference<MiniControlsFragment> fragmentRef;
        private WeakReference<RemoteMediaClient> mediaRef;

        private MiniMediaListener(MiniControlsFragment fragment, RemoteMediaClient remoteMediaClient) {
            fragmentRef = new WeakReference<>(fragment);
            mediaRef = new WeakReference<>(remoteMediaClient);
        }

        @Override
        public void onMetadataUpdated() {
            MiniControlsFragment fragment = fragmentRef.get();
            // Updates only for a live, resumed, attached fragment that still has a session, so
            // late callbacks after pause or destroy do nothing.
            if (fragment != null && fragment.resumed && fragment.isAdded() && fragment.castSession != null) {
                fragment.updateMiniController();
            }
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
}
