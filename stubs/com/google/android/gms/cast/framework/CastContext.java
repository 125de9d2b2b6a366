// Stand-in for com.google.android.gms.cast.framework.CastContext (play-services-cast-framework,
// not served; the real one needs Google Play services on a device). As the real one it reads the
// OptionsProvider named by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME; cast devices are
// found here as one media route, "Receiver on this machine" (LocalReceiver). As the real one it
// posts the media notification of the NotificationOptions while a session's receiver has media:
// its title, and a tap opens the options' target activity. Main thread only.
package com.google.android.gms.cast.framework;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastContext {
    static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;

    private static final int MEDIA_NOTIFICATION_ID = 0xca57;

    private final Context context;
    private final CastOptions options;
    private final MediaRouteSelector selector;
    private final SessionManager sessionManager;

    private CastContext(Context context, CastOptions options) {
        this.context = context;
        this.options = options;
        String category = "com.google.android.gms.cast.CATEGORY_CAST/" + options.getReceiverApplicationId();
        selector = new MediaRouteSelector.Builder().addControlCategory(category).build();
        MediaRouter router = MediaRouter.getInstance(context);
        router.addProvider(new LocalRouteProvider(context, category));
        sessionManager = new SessionManager(router, selector, this);
    }

    public static CastContext getSharedInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new CastContext(app, readOptionsProvider(app).getCastOptions(app));
        }
        return instance;
    }

    private static OptionsProvider readOptionsProvider(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
            if (name == null) {
                throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_KEY);
            }
            return (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext", e);
        }
    }

    void onSessionStarted(final CastSession session) {
        session.getRemoteMediaClient().addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onMetadataUpdated() {
                postMediaNotification(session.getRemoteMediaClient().getMediaInfo());
            }

            @Override
            public void onStatusUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }

            @Override
            public void onAdBreakStatusUpdated() {
            }
        });
    }

    void onSessionEnded() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MEDIA_NOTIFICATION_ID);
    }

    private void postMediaNotification(MediaInfo info) {
        NotificationOptions notification = options.getCastMediaOptions() == null ? null
                : options.getCastMediaOptions().getNotificationOptions();
        if (notification == null || info == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("cast_media", "Cast", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cast_media")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(info.getMetadata() == null ? null : info.getMetadata().getString(MediaMetadata.KEY_TITLE))
                .setOngoing(true);
        if (notification.getTargetActivityClassName() != null) {
            Intent target = new Intent().setClassName(context, notification.getTargetActivityClassName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, target,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(MEDIA_NOTIFICATION_ID, builder.build());
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return options;
    }

    public MediaRouteSelector getMergedSelector() {
        return selector;
    }

    /** Publishes the one route to the receiver on this machine. */
    private static final class LocalRouteProvider extends MediaRouteProvider {
        LocalRouteProvider(Context context, String category) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(category);
            MediaRouteDescriptor route = new MediaRouteDescriptor.Builder("local-receiver", "Receiver on this machine")
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    .setEnabled(true)
                    .build();
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
            };
        }
    }
}
