package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The app's one media session. Whoever plays (the background player's PlayerService, the floating
 * player, the player screen's controls) registers a FileTaskListener and gets the media-button and
 * lock-screen transport commands; each listener acts only when it owns the playback.
 */
public class AudioUtils {

    /**
     * Transport commands from media buttons, the notification's media style and the lock screen.
     */
    public interface FileTaskListener {
        void onPlay();

        void onPause();

        void onPlayPause();

        void onStop();

        void onSeekTo(long position);

        void onSkipToNext();

        void onSkipToPrevious();
    }

    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private static AudioUtils instance;

    private final MediaSessionCompat session;
    private final List<FileTaskListener> listeners = new ArrayList<>();

    private AudioUtils(Context context) {
        session = new MediaSessionCompat(context, "XPlayer");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                dispatch(FileTaskListener::onPlay);
            }

            @Override
            public void onPause() {
                dispatch(FileTaskListener::onPause);
            }

            @Override
            public void onStop() {
                dispatch(FileTaskListener::onStop);
            }

            @Override
            public void onSeekTo(long pos) {
                dispatch(listener -> listener.onSeekTo(pos));
            }

            @Override
            public void onSkipToNext() {
                dispatch(FileTaskListener::onSkipToNext);
            }

            @Override
            public void onSkipToPrevious() {
                dispatch(FileTaskListener::onSkipToPrevious);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // The headset's one button toggles; the session's default would only play or
                // pause by the state last reported.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                        || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                    dispatch(FileTaskListener::onPlayPause);
                    return true;
                }
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
        });
        setPlaybackState(PlaybackStateCompat.STATE_NONE);
    }

    public static synchronized AudioUtils getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new AudioUtils(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * The session if one exists, without creating it.
     */
    public static synchronized AudioUtils peekInstance(Context context) {
        return instance;
    }

    public static synchronized void removeListener(Context context, FileTaskListener listener) {
        if (instance != null) {
            instance.listeners.remove(listener);
        }
    }

    /**
     * Releases the session once nobody listens to it any more.
     */
    public static synchronized void release(Context context) {
        if (instance != null && instance.listeners.isEmpty()) {
            instance.session.setActive(false);
            instance.session.release();
            instance = null;
        }
    }

    /**
     * Changing the system volume silently is refused while Do Not Disturb is on and the app has no
     * policy access; the volume panel then has to be shown.
     */
    public static boolean isVolumeUiRequired() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AppContext.getAppContext() == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) AppContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL
                && !manager.isNotificationPolicyAccessGranted();
    }

    public synchronized void addListener(FileTaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        session.setActive(true);
    }

    public MediaSessionCompat.Token getSessionToken() {
        return session.getSessionToken();
    }

    /**
     * Reports playing, paused and so on (PlaybackStateCompat.STATE_*) to the session.
     */
    public void setPlaybackState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build());
    }

    /**
     * Shows the item on the lock screen and in the media controls, with its state.
     */
    public void updateMetadata(VideoPlayListBean bean, int state) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bean.displayName)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, bean.size);
        // For audio items thumbnailPath holds the artist and subtitlePath the album.
        if (bean.selected) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bean.thumbnailPath);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.subtitlePath);
        }
        session.setMetadata(builder.build());
        setPlaybackState(state);
    }

    /**
     * Every listener gets the command; each acts only when it owns the playback.
     */
    private void dispatch(Consumer<FileTaskListener> command) {
        List<FileTaskListener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (FileTaskListener listener : snapshot) {
            command.accept(listener);
        }
    }
}
