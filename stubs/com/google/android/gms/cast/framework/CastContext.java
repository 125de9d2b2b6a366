// Stand-in for com.google.android.gms.cast.framework.CastContext (play-services-cast-framework,
// not served; the real one needs Google Play services on a device). As the real one it reads the
// OptionsProvider named by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME; cast devices are
// found here as one media route, "Receiver on this machine" (LocalReceiver). Main thread only.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class CastContext {
    static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;

    private final CastOptions options;
    private final MediaRouteSelector selector;
    private final SessionManager sessionManager;

    private CastContext(Context context, CastOptions options) {
        this.options = options;
        String category = "com.google.android.gms.cast.CATEGORY_CAST/" + options.getReceiverApplicationId();
        selector = new MediaRouteSelector.Builder().addControlCategory(category).build();
        MediaRouter router = MediaRouter.getInstance(context);
        router.addProvider(new LocalRouteProvider(context, category));
        sessionManager = new SessionManager(router, selector);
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
