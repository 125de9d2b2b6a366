/*
 * Keeps one process-wide media session alive while no player screen is shown, holding the engine,
 * playlist, current index and optional A-B loop range as shared state. Playback begins either
 * through playListFrom, which builds a new engine in startPlayback, or through startSession, which
 * adopts an engine prepared elsewhere; attachPlayer then wires the engine's info, completion and
 * state callbacks back into this object. Every state change goes through dispatchState, which
 * notifies a snapshot of registered listeners, re-arms the main-looper tick and starts
 * PlayerService. When an item ends or fails, progress is saved and advance, playIndex or
 * skipFailedItem walk the playlist according to the play mode. finish tears everything down and
 * clears the playlist and media fields.
 */
package com.torsavia.xplayer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.torsavia.inplayer.InMediaPlayer;
import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.widget.ContentUriProvider;
import com.torsavia.inplayer.widget.EnabledFlag;
import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.DebugLog;
import unnamed.EventLogger;
import unnamed.FileTypeUtils;
import unnamed.FirebaseHelper;
import unnamed.HistoryChangeEvent;
import unnamed.MediaFileMapper;
import unnamed.NameHolder;
import unnamed.PairFlags;
import unnamed.PlayerViewHelper;
import unnamed.PreferenceUtils;
import unnamed.StringBoolPair;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;

import video.player.videoplayes.R;

/**
 * BackgroundPlayer — keeps a player running while no player screen is shown.
 *
 * Responsibilities:
 * - Holds a reference to the active MediaPlayerBase instance.
 * - Tracks playlist + current index + per-file progress.
 * - Persists playback progress via RecentMediaStorage.
 * - Dispatches state-change callbacks to registered PlaybackListener observers.
 * - Starts and stops PlayerService.
 */
public class BackgroundPlayer {

    // ===== Constants =====

    /** Tick interval while not playing. */
    private static final int PROGRESS_POLL_IDLE_MS = 10000;
    /** Tick interval while playing. */
    private static final int PROGRESS_POLL_ACTIVE_MS = 1000;
    /** Delay before PlayerService is started again via AlarmManager. */
    private static final int SERVICE_RESTART_DELAY_MS = 1000;

    // ===== Singleton =====

    private static volatile BackgroundPlayer instance;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private BackgroundPlayer() {
    }

    /**
     * Double-checked locking: the unsynchronized null test avoids taking the lock once the
     * instance exists, and the volatile field makes the fully built object visible to other
     * threads.
     */
    @NonNull
    public static BackgroundPlayer getInstance() {
        if (instance == null) {
            synchronized (BackgroundPlayer.class) {
                if (instance == null) {
                    instance = new BackgroundPlayer();
                }
            }
        }
        return instance;
    }

    // ===== Playback State =====

    private MediaPlayerBase player;
    /**
     * Single slot replaced by setBeanListener; startPlayback tells it about each item it starts.
     */
    private BeanListener beanListener;
    /**
     * External completion observer; completionCallback forwards each engine completion to it when
     * it is set.
     */
    private MediaPlayerBase.CompletionListener completionListener;
    /**
     * Reused copy of listeners that callbacks iterate over, so a listener can add or remove itself
     * during a callback without altering the list being walked. finish drops it and dispatchState
     * recreates it.
     */
    private List<PlaybackListener> listenerSnapshot;
    /**
     * True after playback started, false after a pause or stop.
     */
    private boolean playing;

    /**
     * Toggles between pause and play.
     *
     * @return true only when the player was paused.
     */
    public boolean togglePlayPause() {
        // Returns false both when playback was started and when there is no player.
        MediaPlayerBase player = getPlayer();
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                dispatchState(PLAY_PAUSE);
                return true;
            } else {
                player.start();
                dispatchState(PLAY_START);
            }
        }
        return false;
    }

    /**
     * Only acts when a player exists and is paused; PLAY_START then re-arms ticking and makes sure
     * the service runs.
     */
    public void resume() {
        MediaPlayerBase player = getPlayer();
        if (player != null && !player.isPlaying()) {
            player.start();
            dispatchState(PLAY_START);
        }
    }

    /**
     * Identify the item loaded in the engine; saveProgress and refreshIndex compare mediaPath with
     * bean uris, and setMedia and onFileRenamed rewrite it.
     */
    private String mediaName;
    private String mediaPath;
    private boolean audioOnly;

    /**
     * Shared with callers and mutated in place by the queue operations and onFileRenamed; null
     * when no session exists.
     */
    private ArrayList<VideoPlayListBean> playlist;

    private String playlistName;

    /**
     * Play mode from preferences: 1 picks the next index through MediaFileMapper,
     * 2 repeats the current item, 2 and 3 wrap around at the end of the list.
     */
    private int playMode;
    /**
     * Copied into ExInfo.listSource on every save; set to -1 by finish.
     */
    private int playlistSource;
    public long timestamp;
    /**
     * -1 means no current item
     */
    private int currentIndex = -1;
    /**
     * Playback speed multiplier
     */
    private float playbackSpeed = 1f;

    /**
     * Loop-range: once the position reaches loopEnd, playback jumps back to loopStart
     */
    public int loopStart = -1, loopEnd = -1;

    /**
     * True while loop A-B is active
     */
    private boolean isLooping() {
        // The default -1/-1 range is off; for example loopStart 5000 and loopEnd 12000 turns
        // looping on, while any range with loopEnd not above loopStart leaves it off.
        return loopStart < loopEnd;
    }

    /**
     * Source flags, passed to event logging and stored with the progress.
     */
    public byte flags = 0;

    // ===== Observers =====

    public interface PlaybackListener {
        /**
         * Return true if this listener needs live progress polling.
         */
        boolean shouldTrackProgress();

        void onStarted();

        void onPaused();

        void onStopped();

        /**
         * Called on every tick; this class always passes -1.
         */
        void onProgress(long positionMs);
    }

    /**
     * Told about the bean each time startPlayback switches items.
     */
    public interface BeanListener {
        void onBeanChanged(VideoPlayListBean beanAfterLoad);
    }

    /**
     * Order of registration is kept; addListener rejects null and duplicates.
     */
    @NonNull
    private List<PlaybackListener> listeners = new LinkedList<>();
    /**
     * Number of registered listeners whose shouldTrackProgress returned true when added.
     * removeListener asks again, so a listener must give the same answer at both times for the
     * count to stay right. Ticks are only posted while this is above zero or a loop range is set.
     */
    private int activeListenerCount = 0;

    // ===== Internal MediaPlayerBase Callbacks =====

    private final MediaPlayerBase.CompletionListener completionCallback =
            player -> notifyCompletion(player);

    /**
     * handleInfo always returns false.
     */
    private final MediaPlayerBase.InfoListener infoCallback =
            (player, what, arg2) -> handleInfo(player, what, arg2);

    private final MediaPlayerBase.StateListener stateCallback = new MediaPlayerBase.StateListener() {
        @Override
        public void onPlaybackFinished(MediaPlayerBase player) {
            // Ignores callbacks from an engine that has already been replaced or detached.
            if (!hasPlayer() || getPlayer() != player) return;

            // Saving with atEnd stores Integer.MAX_VALUE, so the finished item restarts from zero
            // next time.
            saveProgress(true);

            // When AppContext reports both the ticking and busy flags, both are cleared and the
            // session ends instead of moving on.
            if (AppContext.getInstance().isTicking() && AppContext.getInstance().isBusy()) {
                AppContext.getInstance().setTicking(false);
                AppContext.getInstance().setBusy(false);
                finish(AppContext.getInstance(), true);
            } else if (playMode == 2) {
                if (!playIndex(currentIndex)) {
                    finish(AppContext.getInstance(), true);
                }
            } else if (!advance(false)) {
                finish(AppContext.getInstance(), true);
            }
        }
    };

    // ===== Dispatch Handler =====

    @NonNull
    private final Handler handler = new Handler(AppContext.getAppContext().getMainLooper()) {
        // Runs on the main looper; only PLAY_TICK messages are posted to it, so this is where
        // periodic progress and loop checks happen.
        @Override
        public void handleMessage(android.os.Message msg) {
            dispatchState(msg.what);
        }
    };

    private void notifyCompletion(MediaPlayerBase player) {
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
    }

    /**
     * Returns false for every code.
     */
    private boolean handleInfo(MediaPlayerBase mp, int what, int arg2) {
        // Info codes 3 and 303 count as started, 304 as paused
        if (what == 3 || what == 303) {
            dispatchState(PLAY_START);
        } else if (what == 304) {
            dispatchState(PLAY_PAUSE);
        }
        return false;
    }

    private void dispatchState(int whatPlayState) {
        // Events other than stop are dropped when no engine is attached; this also guarantees
        // player is non-null in the tick branch below.
        if (player == null && whatPlayState != PLAY_STOP) return;
        // Copying before the switch means listeners added or removed inside a callback only take
        // effect on the next dispatch.
        if (listenerSnapshot == null) listenerSnapshot = new ArrayList<>();
        listenerSnapshot.clear();
        if (!listeners.isEmpty()) {
            listenerSnapshot.addAll(listeners);
        }
        switch (whatPlayState) {
            // Start re-arms the tick at the one-second rate and ensures PlayerService is running.
            case PLAY_START:
                playing = true;
                for (PlaybackListener l : listenerSnapshot) {
                    l.onStarted();
                }
                scheduleTick();
                startService();
                break;
            case PLAY_PAUSE:
                playing = false;
                for (PlaybackListener l : listenerSnapshot) {
                    l.onPaused();
                }
                scheduleTick();
                break;
            // Pending ticks are removed so no progress callback follows a stop.
            case PLAY_STOP:
                playing = false;
                handler.removeMessages(PLAY_TICK);

                for (PlaybackListener l : listenerSnapshot) {
                    l.onStopped();
                }
                break;
            case PLAY_TICK:
                for (PlaybackListener l : listenerSnapshot) {
                    // No position is passed; listeners read it from the player themselves.
                    l.onProgress(-1L);
                }
                // In loop mode, jump back to A when position reaches B
                if (isLooping() && (int)player.getCurrentPosition() >= loopEnd) {
                    player.seekTo(loopStart);
                    handler.sendEmptyMessageDelayed(PLAY_TICK, 500);
                    break;
                }
                // Rescheduling happens before stall detection, so a restart request does not stop
                // ticking.
                scheduleTick();
                MediaPlayerBase p = player;
                if (p != null && p.isPlaying()) {
                    long now = System.currentTimeMillis();
                    // While playing, ticks are expected about every 1000 ms; a gap above 1200 ms
                    // counts as a stall, and the sixth consecutive stall (count above 5) restarts
                    // the service. Because lastTickTime starts at 0, the first tick while playing
                    // always counts as late.
                    if (now - lastTickTime > 1200) {
                        if (++stallCount > 5) {
                            scheduleRestart(AppContext.getAppContext());
                            stallCount = 0;
                        }
                    } else {
                        stallCount = 0;
                    }
                    lastTickTime = now;
                }
                break;
        }
    }

    /**
     * Returns the current bean so a new listener can show it at once; clearing the listener
     * returns null.
     */
    public VideoPlayListBean setBeanListener(BeanListener beanListener) {
        this.beanListener = beanListener;
        if(beanListener != null){
            return getCurrentBean();
        }
        return null;
    }

    /**
     * Stops PlayerService now and has AlarmManager start it again SERVICE_RESTART_DELAY_MS later.
     * FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
     * repeated calls leave one alarm. With no player nothing happens; if AlarmManager is
     * unavailable the service stays stopped.
     */
    public void scheduleRestart(Context applicationContext) {
        if (player == null) {
            return;
        }
        applicationContext.stopService(new Intent(applicationContext, PlayerService.class));
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(applicationContext, PlayerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(applicationContext, 789, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SERVICE_RESTART_DELAY_MS, pendingIntent);
    }


    /**
     * These values serve both as dispatchState states and as handler message codes.
     */
    private static final int PLAY_START = 2;
    private static final int PLAY_PAUSE = 1;
    private static final int PLAY_STOP = 3;
    private static final int PLAY_TICK = 4;

    /**
     * -2 means no track is waiting; setResumeTarget pairs a track index with the path it belongs
     * to, and onPrepared applies it only if that path is still the current media.
     */
    private int pendingAudioTrack = -2;
    private String resumeTargetPath;
    private void setResumeTarget(String path, int trackIdx) {
        pendingAudioTrack = trackIdx;
        resumeTargetPath = path;
    }

    private AudioManager audioManager;

    /**
     * Stall detection state for the tick branch of dispatchState.
     */
    private int stallCount = 0;
    private long lastTickTime = 0;


    // ===== Playback Speed =====

    public float getSpeed() {
        // A stored speed of 0 is treated as unset and normalized to 1.0.
        if (playbackSpeed == 0)
            playbackSpeed = 1.0f;
        return playbackSpeed;
    }

    /**
     * Null when there is no playlist or currentIndex is -1 or past the end.
     */
    public VideoPlayListBean getCurrentBean() {
        if (playlist != null && currentIndex >= 0 && currentIndex < playlist.size()) {
            return playlist.get(currentIndex);
        }
        return null;
    }

    /**
     * Ratio of music-stream volume to its maximum, for example 7 of 15 gives about 0.47. The
     * AudioManager is fetched lazily and dropped by finish.
     */
    public float getVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public byte getFlags() {
        return flags;
    }

    public ArrayList<VideoPlayListBean> getPlaylist() {
        return playlist;
    }

    public int getPlaylistSource() {
        return playlistSource;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Build the intent that opens PlayerActivity in background mode.
     */
    public Intent createNotificationIntent(Context context, boolean notifyOpen) {
        // The extras describe the current media so PlayerActivity can pick up the running session.
        Intent intent = new Intent(context, PlayerActivity.class)
                .putExtra("backgroundMode", true)
                .putExtra("name", mediaName)
                .putExtra("path", getMediaPath());
        // CLEAR_TOP makes an existing PlayerActivity instance come forward instead of stacking a
        // new one.
        if (notifyOpen) {
            intent.putExtra("fromNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    // ===== Getters =====

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean hasPlayer() {
        return getPlayer() != null;
    }

    /**
     * False when no engine is attached.
     */
    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    /**
     * Pause the player and notify observers.
     *
     * @return true if the player state actually changed.
     */
    public boolean pause() {
        // Unlike togglePlayPause, never starts playback.
        MediaPlayerBase player = getPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
            dispatchState(PLAY_PAUSE);
            return true;
        }
        return false;
    }

    /**
     * Play a specific index in the current playlist.
     */
    public boolean playAt(int idx) {
        // Does not save the outgoing item's progress; switchTo does.
        return playIndex(idx);
    }

    /**
     * Save the current progress, then switch to a specific index.
     */
    public void switchTo(int idx) {
        // Saving must come first, while mediaPath and the engine still belong to the outgoing
        // item.
        saveProgress(false);
        playIndex(idx);
    }

    /**
     * Sync currentIndex with the playing file path if it exists in the playlist,
     * then reset the per-item flags.
     */
    public void refreshIndex() {
        // If several items share the path, the last one wins; if none matches, currentIndex stays
        // as it was. Every bean's loopStart is then reset.
        if (playlist == null) return;
        String path = getMediaPath();
        int len = playlist.size();
        for (int i = 0; i < len; i++) {
            if (playlist.get(i).uri.equals(path)) {
                currentIndex = i;
            }
        }
        resetResumeFlags();
    }

    // ===== Observer Management =====

    /**
     * Unregister a playback-state observer.
     * Stops ticking when no tracking observer is left and no loop range is set.
     */
    public void removeListener(PlaybackListener listener) {
        if (listeners.isEmpty()) return;
        // Short-circuit order matters: the count only drops when the listener was actually present
        // and tracks progress. Ticks stop when the last tracking listener leaves, unless a loop
        // range still needs enforcing.
        if (listeners.remove(listener) && listener.shouldTrackProgress() && --activeListenerCount == 0 && !isLooping()) {
            handler.removeMessages(PLAY_TICK);
        }
    }

    /**
     * Update the playlist when a file is renamed/moved.
     */
    public void onFileRenamed(StringBoolPair value) {
        // value.name holds the old path, value.value the new one, and value.flag selects folder
        // mode.
        if (playlist == null || value == null || value.name == null || value.value == null) return;

        if (!value.flag) {
            // Rename single file
            for (VideoPlayListBean item : playlist) {
                if (item == null)
                    continue;
                // Single-file mode matches case-insensitively and updates only the first matching
                // item.
                if (item.uri == null || !item.uri.equalsIgnoreCase(value.name))
                    continue;
                item.uri = value.value;
                item.displayName = TimeFormatter.getFileName(item.uri);
                // Keeps the session's own path and name in step so later saves still match the
                // bean.
                if (value.name.equalsIgnoreCase(mediaPath)) {
                    mediaPath = item.uri;
                    mediaName = item.displayName;
                }
                break;
            }
        } else {
            // Move whole folder
            boolean bReNamed = false;
            // The trailing slash keeps "/a/b" from matching "/a/bc/x". For example renaming "/a/b"
            // to "/a/c" turns "/a/b/x.mp4" into "/a/c" plus substring(4), "/x.mp4", giving
            // "/a/c/x.mp4".
            String dir = value.name.endsWith("/") ? value.name : value.name + "/";
            for (VideoPlayListBean item : playlist) {
                if (item == null) continue;
                if (item.uri != null && item.uri.startsWith(dir)) {
                    bReNamed = true;
                    if (item.uri.equalsIgnoreCase(mediaPath)) {
                        item.uri = value.value + item.uri.substring(value.name.length());
                        mediaPath = item.uri;
                    } else {
                        item.uri = value.value + item.uri.substring(value.name.length());
                    }
                }
            }
            if (bReNamed) {
                // The playlist label follows the moved folder, using the name
                // TimeFormatter.getFileName takes from the new path.
                playlistName = TimeFormatter.getFileName(value.value);
            }
        }
    }

    /**
     * Persist current playback progress to RecentMediaStorage.
     *
     * @param atEnd when true stores Integer.MAX_VALUE as position to mark playback as finished.
     */

    // ===== Internal State Helpers =====

    private void saveProgress(boolean atEnd) {
        MediaPlayerBase player = this.player;
        if (player == null) return;
        VideoPlayListBean selecteditem = getCurrentBean();
        // Writes only when the current bean still matches the loaded path, so edits to the list
        // cannot save one item's position under another.
        if (selecteditem == null || !selecteditem.uri.equals(mediaPath)) return;

        var updateModTime = false;
        long duration = player.getDuration();
        // The bean's size field holds the last known duration. It is refreshed here whenever
        // the engine reports a positive duration that differs.
        if (duration > 0 && selecteditem.size != duration) {
            // Selected items whose duration changed also get their play time refreshed below.
            updateModTime = selecteditem.selected;
            selecteditem.size = duration;
        }
        // Flagged items shorter than ten minutes are not saved
        if (selecteditem.selected && selecteditem.size < 600000)
            return;

        long position;
        if (atEnd) {
            // Integer.MAX_VALUE is larger than any duration, so the resume check on prepare (pos <
            // size) treats finished items as starting from zero.
            position = Integer.MAX_VALUE;
        } else {
            // The live position is capped at the engine's duration.
            position = player.getCurrentPosition();
            if (position > duration) position = duration;
        }

        // In these beans duration holds the saved position and size holds the length; onPrepared
        // compares the two to decide whether to resume.
        selecteditem.duration = position;

        // The bean's playMode value is the first argument of both storage calls.
        int pathHash = selecteditem.playMode;
        // A negative engine duration falls back to the last known length kept in size.
        if (duration < 0) duration = selecteditem.size;


        if (selecteditem.extraInfo == null) {
            selecteditem.extraInfo = new RecentMediaStorage.ExInfo();
        }
        RecentMediaStorage.ExInfo wrapper = selecteditem.extraInfo;
        wrapper.listSource = playlistSource;
        // Selected items also carry their own position value into the stored extra info.
        if (selecteditem.selected)
            wrapper.position = selecteditem.position;
        RecentMediaStorage mStorage = new RecentMediaStorage(AppContext.getAppContext());
        if(updateModTime) {
            mStorage.updatePlayTime(pathHash, selecteditem.uri, System.currentTimeMillis());
        }

        // Bit 256 is added for selected items on top of the session's source flags.
        int flags = this.flags;
        if (selecteditem.selected)
            flags |= 256;
        mStorage.saveRecord(pathHash, selecteditem.uri, position, duration, flags, selecteditem.extraInfo);
    }

    /**
     * The player reference is dropped before the service is told to stop.
     */
    private void stopPlayerService(Context context) {
        attachPlayer(null);
        PlayerService.stop(context);
    }

    // ===== Accessors =====

    public MediaPlayerBase getPlayer() {
        return player;
    }

    // ===== Queue Operations =====

    public void playList(final Context context, ArrayList<VideoPlayListBean> mPlayList, String mlistPath, int index) {
        // The argument named index becomes the playlist source, and offset -1 lets playListFrom
        // pick the start item from the play mode.
        playListAt(context, mPlayList, mlistPath, index, -1);
    }

    public int getLoopEnd() {
        return loopEnd;
    }

    public void playListAt(final Context context, ArrayList<VideoPlayListBean> playList, String mlistPath, int sourceFlag, int offset) {
        // Starts with no queue flags.
        playListFrom(context, playList, mlistPath, sourceFlag, offset, (byte) 0);
    }

    public int getLoopStart() {
        return loopStart;
    }

    /**
     * Clamps the target to the media, for example position 5000 with duration 8000: +10000 gives
     * 8000 and -7000 gives 0. When paused, a tick is sent at once so listeners show the new
     * position.
     */
    public void seekBy(int positionOffset) {
        MediaPlayerBase player = this.player;
        if (player == null) return;

        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        long target = position + positionOffset;
        if (target > duration) target = duration;
        if (target < 0) target = 0;
        if (target != position) {
            player.seekTo(target);

            if (!player.isPlaying()) {
                handler.sendEmptyMessage(PLAY_TICK);
            }
        }
    }

    public void playListFrom(final Context context, ArrayList<VideoPlayListBean> mPlayList, String mlistPath, int sourceFlag, int offset, byte queue_flags) {
        // A null or empty list leaves the current session untouched.
        if (mPlayList == null || mPlayList.isEmpty()) return;
        // Runs on the outgoing playlist, since setPlaylist has not replaced it yet.
        resetResumeFlags();

        // Play Mode
        playMode = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sKrMspmkr", 0);
        // With offset -1, mode 1 asks MediaFileMapper for the start item and every other mode
        // starts at 0.
        if (offset == -1) {
            if (playMode == 1) {
                offset = MediaFileMapper.pickStartIndex(mPlayList);
            } else {
                offset = 0;
            }
        }
        final int finalOffset = offset;
        // Save and stop the outgoing item while player and mediaPath still refer to it.
        saveProgress(false);
        stopCurrent();
        // The offset must lie inside the list, or get throws before anything is replaced.
        final VideoPlayListBean item = mPlayList.get(finalOffset);

        setPlaylist(finalOffset, mPlayList, mlistPath, sourceFlag);
        // audioOnly and flags must be set before startPlayback, which logs the flags and passes
        // audioOnly to setMedia.
        audioOnly = false;
        flags = queue_flags;


        startPlayback(item);
        // 启动service
        PlayerService.start(context);
        dispatchState(PLAY_START);
    }


    /**
     * Puts every bean's loopStart back to -1; null entries are skipped.
     */
    public void resetResumeFlags() {
        ArrayList<VideoPlayListBean> list = getPlaylist();
        if (list == null || list.isEmpty()) return;
        for (VideoPlayListBean item : list) {
            if (item == null)
                continue;
            item.loopStart = -1;
        }
    }

    /**
     * Rereads the play mode so a preference change applies to the next advance.
     */
    public void reloadPlayMode() {
        playMode = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sKrMspmkr", 0);
    }

    /**
     * Takes over a player instance that is already set up.
     *
     * @param context      context used to start PlayerService
     * @param player       the live player instance
     * @param name         display name
     * @param path         full path / URI string
     * @param position     position of the current file inside the playlist
     * @param savedList    the playlist (can be null for single-file playback)
     * @param listName     playlist name
     * @param flags        playlist source
     * @param queueFlagsP  source flags
     * @param audioOnly    audio-only flag
     * @param mPlaySpeed   playback speed
     * @param mVideoLoop   loop A-B start (ms)
     * @param mVideoLoopE  loop A-B end (ms)
     */

    public void startSession(Context context, MediaPlayerBase player, String name, String path, int position, ArrayList<VideoPlayListBean> savedList, String listName, int flags, byte queueFlagsP, boolean audioOnly, float mPlaySpeed, int mVideoLoop, int mVideoLoopE) {
        // Adopts an engine prepared elsewhere, so no prepared or error listener is installed here
        // and no progress is resumed. The loop range comes from the caller and a null list keeps
        // the previous playlist. The tick is only posted if a tracking listener or a loop range
        // exists.
        playMode = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sKrMspmkr", 0);
        attachPlayer(player);
        setMedia(path, name, audioOnly, mPlaySpeed);
        this.flags = queueFlagsP;
        this.loopStart = mVideoLoop;
        this.loopEnd = mVideoLoopE;
        if (savedList != null) {
            setPlaylist(position, savedList, listName, flags);
        }
        PlayerService.start(context);
        scheduleTick();
    }

    /**
     * Insert an item right after the current one.
     *
     * @return 1 if the item is playing or was inserted, 0 otherwise.
     */

    public int queueNext(VideoPlayListBean clickedItem) {
        // The item already playing counts as queued without changing the list.
        if (clickedItem == null || playlist == null) return 0;
        if (getMediaPath() != null && getMediaPath().equals(clickedItem.uri))
            return 1;
        // Remove duplicates, wherever it is located.
        for(var i = 0; i < playlist.size(); i++){
            var selectedItem = playlist.get(i);
            if(selectedItem.uri.equals(clickedItem.uri)) {
                playlist.remove(selectedItem);
                break;
            }
        }
        refreshIndex();
        final int index = getCurrentIndex();
        // If the current item is not in the list, nothing is inserted, though the duplicate has
        // already been removed.
        if (index < 0)
            return 0;
        if (playlist.size() == 0) {
            playlist.add(clickedItem);
        } else {
            playlist.add(index + 1, clickedItem);
        }
        return 1;
    }

    /**
     * Walks backward so the items keep their order after the current one: queuing [A, B] inserts
     * B, then A, giving current, A, B. The first count covers selected items and the second
     * unselected ones.
     */
    public Pair<Integer, Integer> queueNextAll(ArrayList<VideoPlayListBean> dirtyItems) {
        if (dirtyItems == null || dirtyItems.size() == 0 || playlist == null)
            return new Pair<>(0,0);

        var totalCount = 0;
        var selectedCount = 0;
        var i = dirtyItems.size() - 1;
        for (; i >= 0; i--) {
            VideoPlayListBean o = dirtyItems.get(i);
            if (queueNext(o) > 0) {
                if(o.selected)
                    totalCount++;
                else
                    selectedCount++;
            }
        }
        return new Pair<>(totalCount, selectedCount);
    }

    /**
     * Replaces any earlier completion observer; null removes it.
     */
    public void setCompletionListener(MediaPlayerBase.CompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Append a single item to the end of the playlist.
     *
     * @return 1 if the item is playing or was appended, 0 otherwise.
     */

    public int appendToPlaylist(VideoPlayListBean item) {
        // An existing copy is moved to the end rather than duplicated; refreshIndex then corrects
        // currentIndex for the shift.
        if (item == null || playlist == null) return 0;
        if (getMediaPath() != null && getMediaPath().equals(item.uri))
            return 1;
        // Remove duplicates
        for (int i = 0; i < playlist.size(); i++) {
            VideoPlayListBean o = playlist.get(i);
            if (o.uri.equals(item.uri)) {
                playlist.remove(o);
                break;
            }
        }
        playlist.add(item);
        refreshIndex();
        return 1;
    }

    // ===== Playback Operations =====

    /**
     * Set playback speed (ignored unless the engine is InMediaPlayer or MediaPlayerEngine).
     */
    public void setSpeed(float speed) {
        // The speed is stored only when the engine supports it, so with no player or another
        // engine type the stored speed stays unchanged.
        if(player instanceof InMediaPlayer){
            playbackSpeed = speed;
            ((InMediaPlayer)player).setSpeed(speed);
        } else if(player instanceof MediaPlayerEngine){
            playbackSpeed = speed;
            ((MediaPlayerEngine)player).setSpeed(speed);
        }
    }

    /**
     * Keeps the given order at the end of the list; the counts follow the same selected and
     * unselected split as queueNextAll.
     */
    public Pair<Integer, Integer> appendAll(ArrayList<VideoPlayListBean> dirtyItems) {
        if (dirtyItems == null || dirtyItems.size() == 0 ||
                playlist == null)
            return new Pair<>(0,0);
        var totalCount = 0;
        var selectedCount = 0;
        for (VideoPlayListBean o : dirtyItems) {
            if (appendToPlaylist(o) > 0) {
                if(o.selected)
                    totalCount++;
                else selectedCount++;
            }
        }
        return new Pair<>(totalCount, selectedCount);
    }

    /**
     * Save the progress and advance to the next item in the playlist.
     *
     * @return true if an item was started.
     */

    public boolean playNext() {
        return advance(true);
    }

    public String getMediaName() {
        return mediaName;
    }

    /**
     * Walks backward: mode 1 steps through MediaFileMapper, other modes subtract one. Modes 2 and
     * 3 wrap to the last item, others stop at the start. Unplayable items are skipped, and if the
     * walk comes back to the starting index the session is finished.
     */
    public boolean playPrevious() {
        if (playlist == null || !hasPlayer()) return false;
        saveProgress(false);
        final int playedIP = currentIndex;
        int nextIndex = currentIndex;
        while (true) {
            if (playMode == 1) {
                nextIndex = MediaFileMapper.nextIndex(playlist, nextIndex, -1);
            } else {
                nextIndex -= 1;
            }
            if (nextIndex < 0) {
                if (playMode == 3 || playMode == 2) {
                    nextIndex = playlist.size() - 1;
                } else {
                    break;
                }
            }
            if (playIndex(nextIndex)) {
                return true;
            }
            if (nextIndex == playedIP) {
                finish(AppContext.getAppContext(), true);
                return false;
            }
        }
        return false;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * Advance to the next playable item based on current play mode.
     *
     * @param userFace when true, the progress of the current item is saved first
     * @return true if an item was started.
     */
    public boolean advance(boolean userFace) {
        // Mode 1 steps through MediaFileMapper, other modes add one; modes 2 and 3 wrap to 0 and
        // others stop at the end. For example with four items, current 3 and mode 3, the walk
        // tries 0, then 1, 2 and 3 if needed; reaching 3 again without success finishes the
        // session.
        if (playlist == null || !hasPlayer()) return false;
        if (userFace) {
            saveProgress(false);
        }

        final int playedIP = currentIndex;
        int nextIndex = currentIndex;
        while (true) {
            if (playMode == 1) {
                nextIndex = MediaFileMapper.nextIndex(playlist, nextIndex, 1);
            } else {
                nextIndex += 1;
            }
            if (nextIndex >= playlist.size()) {
                if (playMode == 3 || playMode == 2) {
                    nextIndex = 0;
                } else {
                    break;
                }
            }
            if (playIndex(nextIndex)) {
                return true;
            }
            if (nextIndex == playedIP) {
                finish(AppContext.getAppContext(), true);
                return false;
            }
        }
        return false;
    }

    /**
     * Same walk as advance, used after a setup failure when no player is attached.
     */
    private boolean skipFailedItem() {
        // Unlike advance it does not require an attached player and does not save progress,
        // because the failed item never played.
        if (playlist == null) return false;
        final int playedIP = currentIndex;
        int nextIndex = currentIndex;
        while (true) {
            nextIndex = playMode == 1 ? MediaFileMapper.nextIndex(playlist, nextIndex, 1) : nextIndex + 1;
            if (nextIndex >= playlist.size()) {
                if (playMode == 3 || playMode == 2) {
                    nextIndex = 0;
                } else {
                    return false;
                }
            }
            if (playIndex(nextIndex)) {
                return true;
            }
            if (nextIndex == playedIP) {
                finish(AppContext.getAppContext(), true);
                return false;
            }
        }
    }

    /**
     * Speed is stored but not applied to any engine here.
     */
    private void setMedia(String mediaPath, String name, boolean audioOnly, float speed) {
        this.mediaName = name;
        this.mediaPath = mediaPath;
        this.audioOnly = audioOnly;
        this.playbackSpeed = speed;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Passing null only clears the reference; listeners already set on the old engine stay in
     * place. Any engine that is not an InMediaPlayer must be a MediaPlayerEngine, or the cast
     * throws.
     */
    private void attachPlayer(MediaPlayerBase player) {
        this.player = player;
        if (player != null) {
            player.setOnInfoListener(infoCallback);
            player.setOnCompletionListener(completionCallback);
            if (player instanceof InMediaPlayer) {
                ((InMediaPlayer) player).addListener(stateCallback, false);
            } else {
                ((MediaPlayerEngine) player).addListener(stateCallback, false);
            }
        }
    }

    /**
     * While playing, the delay is aligned to whole seconds: at position 3250 it is 1000 - 250 =
     * 750 ms. Near a loop end it is the time left, for example loopEnd 12000 at 11400 gives 600
     * ms; a position already past loopEnd gives a negative delay, which Handler treats as zero.
     */
    private void scheduleTick() {
        int delayTime = playing ? PROGRESS_POLL_ACTIVE_MS : PROGRESS_POLL_IDLE_MS;
        // If loop-range is set and we're close to loopEnd, use precise timing
        MediaPlayerBase p = this.player;
        if (p != null && p.isPlaying()) {
            long pos = p.getCurrentPosition();
            if (isLooping() && (loopEnd - pos) < PROGRESS_POLL_ACTIVE_MS) {
                delayTime = (int) (loopEnd - pos);
            } else if (pos > 0) {
                delayTime = (int) (PROGRESS_POLL_ACTIVE_MS - (pos % PROGRESS_POLL_ACTIVE_MS));
            }
        }
        // Clearing first keeps at most one tick pending.
        handler.removeMessages(PLAY_TICK);
        if (activeListenerCount > 0 || isLooping()) {
            handler.sendEmptyMessageDelayed(PLAY_TICK, delayTime);
        }
    }

    /**
     * Start PlayerService if it isn't already running.
     */

    private void startService() {

        // Checks the service's static running flag to avoid a redundant start.
        if (!PlayerService.running) {
            PlayerService.start(AppContext.getAppContext());
        }
    }

    private void stopCurrent() {
        // Audio effects are released even when no engine is attached.
        PlayerViewHelper.releaseEffects();
        MediaPlayerBase player = getPlayer();
        if (player == null) return;

        if (player.isPlaying()) {
            player.stop();
        }

        // Recorded while the engine is still valid, before it is detached and released.
        MediaFileMapper.recordPlaybackStop(player, mediaPath, false);
        // Detaching first means hasPlayer is false and the identity check in stateCallback ignores
        // anything the released engine reports.
        attachPlayer(null);
        // Nothing uses the stopped engine again.
        player.release();
    }

    /**
     * Build and start the player engine for the given bean.
     */
    private void startPlayback(final VideoPlayListBean useItem) {

        // Each new item starts with no loop range.
        loopStart = loopEnd = -1;
        FirebaseHelper.logEvent("PlayAudio", EventLogger.sourceLabel(flags));
        this.setMedia(useItem.uri, useItem.displayName, audioOnly, playbackSpeed);
        EventLogger.logSessionStart(useItem.uri);

        // The preferred decoder applies unless the item's extra info names one, with -1 meaning no
        // override.
        int decoderPref = PreferenceUtils.getPrefs(AppContext.getAppContext()).getInt("DefaultDecoder", 0);
        boolean decoderFlag = (decoderPref == 1);

        if (useItem.extraInfo != null) {
            // A saved audio track is queued for onPrepared to restore.
            if (useItem.extraInfo.audioTrack >= 0) {
                setResumeTarget(useItem.uri, useItem.extraInfo.audioTrack);
            }
            if (useItem.extraInfo.decoder != -1) {
                decoderFlag = (useItem.extraInfo.decoder == 1);
            }
        }

        Uri uri = Uri.parse(useItem.uri);

        MediaPlayerBase player = null;
        // Native libraries are loaded once; a load failure ends the session and shows a message.
        if (!InMediaPlayer.librariesLoaded) {
            try {
                InMediaPlayer.loadLibraries(null);
                InMediaPlayer.native_setLogLevel(6);
            } catch (Throwable th) {
                th.printStackTrace();
                EventLogger.logFlagged("loadSoError", th.getLocalizedMessage(), true);
                finish(AppContext.getInstance(), true);
                ToastHelper.show(R.string.tc);
                return;
            }
        }

        // Logs the failure, posts the current media name on the event bus, then tries the next
        // item; a single-item or missing playlist ends the session. Returning true marks the error
        // as handled.
        MediaPlayerBase.ErrorListener errorListener = new MediaPlayerBase.ErrorListener() {
            public boolean onError(MediaPlayerBase echoPlayer, int what1, int what2) {
                FirebaseHelper.logEvent("PlayAudioFailed", EventLogger.sourceLabel(flags));
                EventBus.getDefault().post(new NameHolder(getMediaName()));
                final ArrayList<VideoPlayListBean> playList = getPlaylist();
                if (playList != null && playList.size() > 1) {
                    if (!hasPlayer()) {
                        // A setup failure leaves no player attached, so the next item is tried
                        // from the handler instead of through playNext.
                        handler.post(() -> {
                            // Checked again when the post runs: if a player was attached or the
                            // playlist was replaced meanwhile, nothing is skipped.
                            if (!hasPlayer() && getPlaylist() == playList && !skipFailedItem()) {
                                finish(AppContext.getAppContext(), true);
                            }
                        });
                    } else if (!playNext()) {
                        finish(AppContext.getAppContext(), true);
                    }
                } else {
                    finish(AppContext.getAppContext(), true);
                }
                return true;
            }
        };

        try {

            String ext = FileTypeUtils.getExtension(TimeFormatter.toPathString(uri));
            // Files with the "mid" extension use MediaPlayerEngine; everything else comes from
            // XVideoView.createPlayer with the chosen decoder flag.
            player = ext != null && ext.equalsIgnoreCase("mid") ? new MediaPlayerEngine() : XVideoView.createPlayer(0, new EnabledFlag(decoderFlag), uri, null, true, false);

            player.setOnErrorListener(errorListener);

            player.setOnPreparedListener(new MediaPlayerBase.PreparedListener() {
                @Override
                public void onPrepared(MediaPlayerBase echoPlayer) {
                    // Playback begins as soon as preparation completes, and effects are bound to
                    // the new audio session.
                    echoPlayer.start();

                    PlayerViewHelper.applyEffectSettings(echoPlayer.getAudioSessionId());
                    dispatchState(PLAY_START);
                    // Restore persisted audio track
                    if (resumeTargetPath != null && resumeTargetPath.equals(getMediaPath())) {
                        resumeTargetPath = null;
                        if ((pendingAudioTrack >= 0) && echoPlayer instanceof InMediaPlayer) {
                            InMediaPlayer mp = (InMediaPlayer) echoPlayer;
                            if (mp.getSelectedTrack(2) != pendingAudioTrack) {
                                mp.selectTrack(pendingAudioTrack);
                                echoPlayer.seekTo(0);
                            }
                        }
                        pendingAudioTrack = -2;
                    }

                    // Volume boost: add gain when the stream is at its maximum volume.
                    if ((echoPlayer instanceof InMediaPlayer) && PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("vboost", 0) > 0) {
                        if (audioManager == null) {
                            audioManager = (AudioManager) AppContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                        }
                        int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int streamVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (streamVol == streamMax) {
                            // Only at maximum volume, where the ratio is 1, so the gain set is
                            // 2.0.
                            float boostFactor = (float) streamVol / streamMax + 1.0f;
                            ((InMediaPlayer) echoPlayer).setVolumeGain(boostFactor);
                        }
                    }

                    // Resume is on by default. A saved position such as 90000 within a length of
                    // 1200000 is restored, while finished items saved as Integer.MAX_VALUE start
                    // from zero.
                    if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("playResume", true)) {
                        VideoPlayListBean item = getCurrentBean();
                        long pos = item.duration;
                        if (pos > 0 && pos < item.size) {
                            echoPlayer.seekTo(pos);
                        }
                    }
                }
            });


            if (uri.toString().startsWith("content://") && !(player instanceof MediaPlayerEngine)) {
                player.setDataProvider(new ContentUriProvider(AppContext.getInstance().getContentResolver(), uri));
            } else {
                player.setDataSource(AppContext.getInstance(), uri);
            }

            // 3 is the value of AudioManager.STREAM_MUSIC.
            player.setAudioStreamType(3);
            player.setScreenOnWhilePlaying(true);

            // Speed is only pushed to the engine when it differs from 1.0.
            if (playbackSpeed != 1.0f) {
                if (player instanceof InMediaPlayer) {
                    ((InMediaPlayer) player).setSpeed(playbackSpeed);
                } else if (player instanceof MediaPlayerEngine) {
                    ((MediaPlayerEngine) player).setSpeed(playbackSpeed);
                }
            }
            // Preparation is asynchronous; the engine is attached right away and the prepared
            // listener starts it later.
            player.prepareAsync();
            this.attachPlayer(player);
        } catch (Exception e) {
            e.printStackTrace();
            // An engine created but not attached is released here; the error listener then runs
            // with codes 0 and -1, and with no player attached it retries from the handler.
            if (player != null && player != getPlayer()) {
                player.release();
            }
            errorListener.onError(player, 0, -1);
        }

        // Update recent list when necessary.

        if (!useItem.selected || useItem.size >= 10 * 60 * 1000) {
            new RecentMediaStorage(AppContext.getAppContext()).updatePlayTime(useItem.playMode, useItem.uri, System.currentTimeMillis());
            EventBus.getDefault().post(new HistoryChangeEvent());
        }

        if (beanListener != null) {
            beanListener.onBeanChanged(useItem);
        }
    }

    /**
     * Play the item at given index in the current playlist.
     *
     * @return true if playback was started successfully.
     */
    private boolean playIndex(int listIndex) {
        boolean isPlaying = false;
        if (playlist == null || listIndex < 0 || listIndex >= playlist.size()) return false;

        final VideoPlayListBean item = playlist.get(listIndex);
        if (item == null || item.uri == null) return false;
        if (!FileTypeUtils.isFileAvailable(item.uri, false)) {
            if (!item.uri.startsWith("content://")) {
                return false;
            }
        }
        // currentIndex must change before startPlayback, because the prepared callback reads the
        // current bean through it.
        stopCurrent();
        this.currentIndex = listIndex;
        startPlayback(item);
        // Listeners hear start before the engine is prepared; onPrepared dispatches start again.
        dispatchState(PLAY_START);
        isPlaying = true;
        return isPlaying;
    }

    /**
     * Replace the playlist, its name, current index and source.
     */
    private void setPlaylist(int index, ArrayList<VideoPlayListBean> list, String listLabel, int flag) {
        // Stores the caller's list itself, so later queue operations change that same list.
        this.playlist = list;

        this.playlistName = listLabel;
        this.currentIndex = index;
        this.playlistSource = flag;
    }

    /**
     * Fully tear down the background player session.
     *
     * @param stop          if true, stop engine immediately. Otherwise just detach listener.
     * @param applicationContext the application context (used to stop service).
     */
    public boolean finish(Context applicationContext, boolean stop) {
        // With stop true the engine is stopped and released; otherwise it keeps running but loses
        // stateCallback, so its end no longer advances the playlist. The service is then stopped,
        // listeners get onStopped, media and playlist are cleared, and the result reports whether
        // an engine was attached.
        DebugLog.log("BackgroundPlayer - finish");
        MediaPlayerBase oldPlayer = player;
        boolean isPlaying = oldPlayer != null;
        if (stop) {
            stopCurrent();
        } else if (isPlaying) {
            if(oldPlayer instanceof InMediaPlayer){
                ((InMediaPlayer) oldPlayer).removeListener(stateCallback);
            } else {
                ((MediaPlayerEngine) oldPlayer).removeListener(stateCallback);
            }

        }
        stopPlayerService(applicationContext);
        // Stop passes the null-player check in dispatchState, so listeners are told even after
        // detaching.
        dispatchState(PLAY_STOP);
        setMedia(null, null, false, 1.0f);
        setPlaylist(0, null, null, -1);
        if (isPlaying) {
            EventBus.getDefault().post(new PairFlags(true, false));
        }
        // The snapshot is rebuilt on the next dispatch.
        if (listenerSnapshot != null) {
            listenerSnapshot.clear();
            listenerSnapshot = null;
        }
        if (audioManager != null) {
            audioManager = null;
        }
        return isPlaying;
    }

    /**
     * Save the progress of the current item.
     */

    public void saveCurrentProgress() {
        saveProgress(false);
    }

    /**
     * A duplicate or null listener is ignored; ticking starts when the first tracking listener
     * arrives.
     */
    public void addListener(PlaybackListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        if (listener.shouldTrackProgress() && (++activeListenerCount) == 1) {
            scheduleTick();
        }
    }

}
