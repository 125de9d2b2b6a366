/*
 * Casts local videos to a Cast receiver by serving them from an HTTP server on the device and
 * loading their URLs into the current Cast session. A start request carries either one media bean
 * or a list. onStartCommand hands it to a worker thread, which registers the video and any
 * subtitle with the server and builds MediaInfo or queue items. The worker then posts those items
 * to the main thread, which loads them through RemoteMediaClient. A session listener tracks the
 * current CastSession and stops the service when a session ends or fails. A RemoteListener turns
 * on subtitles once metadata arrives and tears everything down on a playback error.
 */
package com.torsavia.xplayer.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.receiver.SelfReceiver;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CursorUtils;
import unnamed.FileTypeUtils;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;
import video.player.videoplayes.R;

public class CastService extends Service  {
    /**
     * Server that returns registered files; created, fed and stopped only on the worker thread,
     * and null when both start attempts fail.
     */
    private LocalFileHttpServer castSessionHolder;
    /**
     * Assigned on the main thread in onCreate and read by the worker, hence volatile; messages 101
     * to 103 reach the main thread through it.
     */
    private volatile Handler mainHandler;
    private volatile Looper workerLooper;
    private volatile Handler workerHandler;
    /**
     * Metadata subtitle given to every built MediaInfo, read from resources in onCreate.
     */
    private String subtitle;
    /**
     * Cached id of the notification channel, set once the channel has been created.
     */
    private String channelId;
    private String trackName;

    private SessionManagerListener<CastSession> sessionListener;
    /**
     * Session that loads go to; set by the session listener and nulled by releaseSession, after
     * which loads do nothing.
     */
    private CastSession castSession;
    /**
     * Listener attached to the current RemoteMediaClient; replaced when the client changes or the
     * listener has cleared itself.
     */
    private RemoteListener mediaListener;


    /**
     * Builds one MediaInfo on the worker and posts message 102; the bean's duration, truncated to
     * int, travels in arg1 and becomes the start position passed to load.
     */
    @WorkerThread
    private void sendMediaInfo(CastMediaBean click, int port) {
        MediaInfo info = buildMediaInfo(click, port, null);
        if(info == null)return;
        mainHandler.obtainMessage(102, (int)click.duration, 0, info).sendToTarget();
    }

    @WorkerThread
    private void sendMediaQueue(CastMediaBeanList click, int port) {
        if(click == null || click.items == null)return;

        ArrayList<MediaQueueItem> infoList = new ArrayList<>(click.items.size());
        for(CastMediaBean bean : click.items) {
            MediaInfo mediaInfo = buildMediaInfo(bean, port, click.title);
            // Beans that yield no MediaInfo are dropped, so indexes in the array can differ from
            // those in click.items.
            if(mediaInfo == null)continue;
            MediaQueueItem.Builder builder = new MediaQueueItem.Builder(mediaInfo);
            builder.setAutoplay(true);
            // Preload time is in seconds, so the next item starts buffering 15 seconds before the
            // current one ends.
            builder.setPreloadTime(15);
            infoList.add(builder.build());
        }
        // With no usable item nothing is posted, so no load is attempted and no error is shown.
        if(infoList.isEmpty()) return;
        MediaQueueItem[] array = infoList.toArray(new MediaQueueItem[infoList.size()]);
        // arg1 carries click.index and arg2 carries click.total; loadQueueItems receives them as
        // its position and startIndex arguments, in that order.
        mainHandler.obtainMessage(101, click.index, click.total, array).sendToTarget();
    }

    /**
     * Builds a buffered MediaInfo for one bean and, as a side effect, registers the video and any
     * subtitle with the HTTP server so the URLs it returns resolve. The custom data holds the bean
     * title under A, the list name under C and the subtitle flag under B, which RemoteListener
     * reads back.
     */
    private MediaInfo buildMediaInfo(CastMediaBean click, int port, String listName) {
        if(click == null)return null;
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, click.url);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);

        JSONObject object = new JSONObject();
        try{
            object.put("A", click.title);
            if(listName != null) {
                object.put("C", listName);
            }
        }catch (JSONException ignored){}

        // The bean's title serves as the local path: it is both the file the server returns and
        // the source of the URL path.
        String filePath = click.title;
        String mimeType = FileTypeUtils.getMimeType(filePath, click.subtitleUrl, click.url, "video/mp4");

        String ip = NetworkUtils.getIpAddress(AppContext.getAppContext());
        String urlPart = "/" + CursorUtils.toUrlName(filePath);
        String url = "http://" + ip + ":" + port + urlPart;

        castSessionHolder.addFile(urlPart, filePath, mimeType);

        MediaInfo.Builder builder = new MediaInfo.Builder(url);
        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        builder.setContentType(mimeType);
        builder.setMetadata(metadata);
        // setStreamDuration takes milliseconds, so position is scaled by 1000; 90 becomes 90000.
        builder.setStreamDuration(click.position * 1000L);

        // Without a subtitle path, look for an .srt file next to the video
        if(click.thumbnailUrl == null) {
            int index = filePath.lastIndexOf('/');
            int dotIndex = filePath.lastIndexOf('.');

            // The guess is made only when the last dot follows the last slash, so the dot is in
            // the file name: /videos/a.mp4 gives /videos/a.srt, while /my.dir/video gives none.
            // The guess is written back into the bean.
            if (dotIndex > index) {
                click.thumbnailUrl = filePath.substring(0, dotIndex) + ".srt";
            }
        }

        // A null result from toVttPath means no caption track is added; any other path is served
        // under its own file name as text/vtt.
        String subPath = FileTypeUtils.toVttPath(click.thumbnailUrl);
        boolean hasSub = subPath != null;

        List<MediaTrack> tracks = null;
        if(hasSub){
            urlPart = "/" + new File(subPath).getName();
            url = "http://" + ip + ":" + port + urlPart;
            castSessionHolder.addFile(urlPart, subPath, "text/vtt");

            // Track id 1 must match the id that RemoteListener.onMetadataUpdated activates.
            MediaTrack.Builder trackBuilder = new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT);
            trackBuilder.setName(trackName);
            trackBuilder.setSubtype(MediaTrack.SUBTYPE_CAPTIONS);
            trackBuilder.setContentId(url);
            trackBuilder.setContentType("text/vtt");
            trackBuilder.setLanguage(Locale.getDefault());
            MediaTrack track = trackBuilder.build();

            tracks = new ArrayList<>(1);
            tracks.add(track);
            builder.setMediaTracks(tracks);
        }
        try{
            // B is written after the track decision so it records whether a caption track was
            // attached.
            object.put("B", hasSub);
        }catch (JSONException ignored){}
        builder.setCustomData(object);

        return builder.build();
    }

    /**
     * Loads one item with autoplay on at the given position; does nothing when no session is
     * current, as after releaseSession.
     */
    @MainThread
    private void loadMedia(MediaInfo info, int position) {
        if(castSession != null) {
            RemoteMediaClient player = castSession.getRemoteMediaClient();

            // A new listener is attached when none exists, when the old one cleared itself after
            // an error, or when the session's client changed. The old listener stays registered on
            // its client, so its service reference is cleared here to make its callbacks return
            // early.
            if(mediaListener == null || mediaListener.serviceRef.get() == null
                    || player != mediaListener.sessionRef.get()) {
                if(mediaListener != null) {
                    mediaListener.serviceRef.clear();
                }
                mediaListener = new RemoteListener(this, player);
                player.addListener(mediaListener);
            }

            player.load(info,
                    true, position).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    // A failed load only shows a toast; the service keeps running.
                    if(!mediaChannelResult.getStatus().isSuccess()) {
                        ToastHelper.show(R.string.ea);
                    }
                }
            });
        }
    }

    /**
     * Queue counterpart of loadMedia: loads the array from startIndex, with 0 as the repeat mode
     * and position as the start position, and shows the same toast when the call throws or the
     * result fails.
     */
    @MainThread
    private void loadQueueItems(MediaQueueItem[] array, int position, int startIndex) {
        if(castSession != null) {
            RemoteMediaClient player = castSession.getRemoteMediaClient();

            if(mediaListener == null || mediaListener.serviceRef.get() == null || player != mediaListener.sessionRef.get()) {
                mediaListener = new RemoteListener(this, player);
                player.addListener(mediaListener);
            }
            try {
                player.queueLoad(array, startIndex, 0, position, null)
                        .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                            @Override
                            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                if(!mediaChannelResult.getStatus().isSuccess()) {
                                    ToastHelper.show(R.string.ea);
                                }
                            }
                        });
            }catch(Exception e){
                e.printStackTrace();
                ToastHelper.show(R.string.ea);
            }
        }
    }

    /**
     * Detaches the media listener from the current client and the session listener from the
     * session manager, then drops both references so later loads are skipped.
     */
    @MainThread
    private void releaseSession() {
        if(castSession != null) {
            if(mediaListener != null) {
                RemoteMediaClient player = castSession.getRemoteMediaClient();
                if(player != null) {
                    player.removeListener(mediaListener);
                }
            }
        }
        if(castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
        castSession = null;
        castContext = null;
    }


    /**
     * Must run before any load. It creates the listener before registering it, and reads the
     * current session directly so a session already connected is used at once.
     */
    @MainThread
    private void initCastSession() {
        createSessionListener();
        castContext = CastContext.getSharedInstance(this);
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        castSession = castContext.getSessionManager().getCurrentCastSession();
    }

    /**
     * Returns the channel id for the foreground notification, creating a low-importance channel
     * without vibration or lights on first use. Below Android O, or when the manager is
     * unavailable, it returns an empty id and caches nothing.
     */
    private String ensureChannel() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "";
        if(channelId != null) {
            return channelId;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(manager == null) return "";
        channelId = "cast";
        NotificationChannel channel = new NotificationChannel(channelId,
                "Cast", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Cast Service.");
        channel.enableVibration(false);
        channel.enableLights(false);
        manager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Session events drive the service's lifetime: an end or a failed start or resume stops it, a
     * start or resume switches loads to the new session, and the in-between and suspend events are
     * ignored.
     */
    @MainThread
    private void createSessionListener() {
        sessionListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession cVar, int i) {
                stopService();
            }

            @Override
            public void onSessionEnding(CastSession cVar) {
            }

            @Override
            public void onSessionResumeFailed(CastSession cVar, int i) {
                stopService();
            }

            @Override
            public void onSessionResumed(CastSession cVar, boolean b) {
                setSession(cVar);
            }

            @Override
            public void onSessionResuming(CastSession cVar, String s) {
            }

            @Override
            public void onSessionStartFailed(CastSession cVar, int i) {
                stopService();
            }

            @Override
            public void onSessionStarted(CastSession cVar, String s) {
                setSession(cVar);
            }

            @Override
            public void onSessionStarting(CastSession cVar) {
            }

            @Override
            public void onSessionSuspended(CastSession cVar, int i) {

            }

            private void setSession(CastSession cVar){
                castSession = cVar;
            }
            private void stopService(){
                stopSelf();
            }
        };
    }


    private CastContext castContext;

    /**
     * Puts a list under extra b when the holder has one, otherwise the single media under a;
     * onStartCommand reads the same keys.
     */
    @MainThread
    public static void start(Context context, CastMediaHolder holder) {
        Intent intent = new Intent(context, CastService.class);
        if(holder.mediaList != null) {
            intent.putExtra("b", holder.mediaList);
        }else {
            intent.putExtra("a", holder.media);
        }
        AppUtils.startServiceCompat(context, intent);
    }

    /**
     * Used only as a started service; binding returns no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Order matters here. On Android O and later the foreground notification is posted first. The
     * cast session is registered before any message can arrive. mainHandler is assigned before the
     * worker handler exists, so worker messages always find it.
     */
    @MainThread
    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request code is a random number from 0 to 9998; the broadcast goes to
            // SelfReceiver with this action and backs the notification's one action button.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int)(Math.random() * 9999),
                    new Intent(this, SelfReceiver.class)
                            .setAction("wdle2dfw"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(this, ensureChannel())
                    .setSmallIcon(R.drawable.rh)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentTitle(getString(R.string.f8))
                    .addAction(0, getString(R.string.ex), pendingIntent);
            startForeground(625, builder.build());
        }

        subtitle = getString(R.string.f8);
        trackName = getString(R.string.a37);

        // Worker thread that owns the HTTP server; every server start, file registration and stop
        // runs on it.
        HandlerThread worker = new HandlerThread("Http");
        worker.start();

        initCastSession();

        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 101 and 102 carry items built on the worker; the instanceof checks drop
                    // messages with any other payload.
                    case 101:
                        if(msg.obj instanceof MediaQueueItem[]) {
                            loadQueueItems((MediaQueueItem[]) msg.obj, msg.arg1, msg.arg2);
                        }
                        break;
                    case 102:
                        if(msg.obj instanceof MediaInfo) {
                            loadMedia((MediaInfo) msg.obj, msg.arg1);
                        }
                        break;
                    // 103 is sent by the worker when no server could be started; it disconnects
                    // the selected route if one is selected.
                    case 103:
                        MediaRouter mediaRouter = MediaRouter.getInstance(AppContext.getAppContext());
                        if(mediaRouter != null && mediaRouter.getSelectedRoute().isSelected()) {
                            mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                        }
                        break;
                }
            }
        };

        workerLooper = worker.getLooper();
        workerHandler = new CommandHandler(workerLooper);
        // Message 1 is queued first, so the server is started before any request that
        // onStartCommand queues later.
        workerHandler.sendEmptyMessage(1);
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The session is released at once, while the server stop is queued behind pending
        // requests. Those requests still register files, but their loads are skipped because
        // castSession is now null.
        releaseSession();

        workerHandler.sendEmptyMessage(3);
    }

    @MainThread
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads extra a when present, else b, matching start(); START_NOT_STICKY keeps the system
        // from restarting the service without a request.
        Parcelable holder = intent.getParcelableExtra(!intent.hasExtra("a") ? "b" : "a");
        workerHandler.obtainMessage(2, holder).sendToTarget();
        return START_NOT_STICKY;
    }

    /**
     * Runs on the worker looper: 1 starts the server, 2 turns a request into cast items, and 3
     * stops the server and ends the thread.
     */
    private class CommandHandler extends Handler {
        private CommandHandler(Looper worker) {
            super(worker);
        }

        @WorkerThread
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 12151 is tried first. On failure, one retry uses a random port from 12152 to
                    // 13151, since 1 plus a value below 1000 truncates to 1 to 1000. If that also
                    // fails, the server stays null.
                    castSessionHolder = new LocalFileHttpServer(12151);
                    try {
                        castSessionHolder.start();
                    } catch (IOException e) {
                        e.printStackTrace();

                        // Default port is taken, retry on a random port above it
                        castSessionHolder = new LocalFileHttpServer(12151 +
                                (int)(1 + Math.random() * 1000));
                        try {
                            castSessionHolder.start();
                        } catch (IOException e1) {
                            e.printStackTrace();
                            castSessionHolder = null;
                        }
                    }
                    break;
                case 2:
                    if (msg.obj == null) {
                        break;
                    }
                    // Without a server nothing can be streamed, so the main thread is asked to
                    // disconnect the route instead.
                    if(castSessionHolder == null) {
                        mainHandler.sendEmptyMessage(103);
                        break;
                    }
                    if(msg.obj instanceof CastMediaBeanList) {
                        // The server's actual port is passed on so the URLs match whichever port
                        // the start step obtained.
                        sendMediaQueue((CastMediaBeanList) msg.obj, castSessionHolder.getListeningPort());
                    }else if(msg.obj instanceof CastMediaBean){
                        sendMediaInfo((CastMediaBean) msg.obj, castSessionHolder.getListeningPort());
                    }
                    break;
                case 3:
                    if(castSessionHolder != null) {
                        castSessionHolder.stop();
                    }
                    castSessionHolder = null;
                    // Quitting the looper ends the worker thread; messages sent afterwards are not
                    // handled.
                    workerLooper.quit();
                    break;
            }
        }

    }

    /**
     * Listens to one RemoteMediaClient for one service and holds both weakly, so the registration
     * does not keep them alive. Each callback first checks that the service still exists and that
     * its current session uses this same client, so stale listeners do nothing.
     */
    private static class RemoteListener implements RemoteMediaClient.Listener {
        private WeakReference<CastService> serviceRef;
        private WeakReference<RemoteMediaClient> sessionRef;

        private RemoteListener(CastService service,
                               RemoteMediaClient player) {
            serviceRef = new WeakReference<>(service);
            sessionRef = new WeakReference<>(player);
        }

        @Override
        public void onMetadataUpdated() {
            CastService service = serviceRef.get();
            RemoteMediaClient player = sessionRef.get();
            if(service == null || service.castSession == null || player == null ||
                    service.castSession.getRemoteMediaClient() != player) return;
            JSONObject object = currentItemJson(player);
            if(object== null) return;
            // B is the subtitle flag set in buildMediaInfo; when it is true, track 1 is switched
            // on, because the load calls do not select any active track.
            if(object.optBoolean("B", false)) {
                player.setActiveMediaTracks(new long[]{1});
            }
        }

        /**
         * Follows the media status, current item id, queue item and media down to the custom data,
         * and returns null at the first missing step.
         */
        private JSONObject currentItemJson(RemoteMediaClient player) {
            MediaStatus status = player.getMediaStatus();
            if(status != null) {
                int cur = status.getCurrentItemId();
                MediaQueueItem item = status.getQueueItemById(cur);
                if(item != null) {
                    MediaInfo mediaInfo = item.getMedia();
                    if(mediaInfo != null) {
                        return mediaInfo.getCustomData();
                    }
                }
            }
            return null;
        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onStatusUpdated() {
            CastService service = serviceRef.get();
            RemoteMediaClient player = sessionRef.get();
            if (service == null || service.castSession == null || player == null ||
                    service.castSession.getRemoteMediaClient() != player) return;
            // Only an idle player whose idle reason is an error, outside an ad, counts as failed;
            // finished or stopped playback is ignored.
            if (player.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                    && player.getIdleReason() == MediaStatus.IDLE_REASON_ERROR && !player.isPlayingAd()) {
                ToastHelper.show(R.string.ea);
                MediaRouter mediaRouter = MediaRouter.getInstance(AppContext.getAppContext());
                if (mediaRouter != null) {
                    mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                }
                service.stopSelf();
                // Clearing both references makes later callbacks return early and lets the next
                // loadMedia attach a fresh listener.
                serviceRef.clear();
                sessionRef.clear();
            }
        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    }
}
