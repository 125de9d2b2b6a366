/*
 * Shows or hides a media-route button based on two flags: whether the MediaRouter reports a route
 * for the button's selector, and whether the caller has enabled the button. attach() must run
 * first. It installs the dialog factory, takes the first availability reading and registers the
 * router callback; until then routeAvailable stays false and the button cannot be shown. Router
 * changes and setEnabledState both end in setButtonVisible, which also notifies the optional
 * VisibilityListener. The callback holds the controller weakly and unregisters itself once the
 * controller has been collected.
 */
package com.torsavia.xplayer.cast;

import android.content.Context;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastButtonFactory;

import java.lang.ref.WeakReference;

import unnamed.EventLogger;

public class CastButtonController {
    private MediaRouteButton button;
    private VisibilityListener listener;
    private final RouteCallback routeCallback;
    private final MediaRouter router;
    private boolean enabled;
    private boolean routeAvailable;

    public CastButtonController(MediaRouteButton button, VisibilityListener listener) {
        this.button = button;
        this.listener = listener;
        // The router is looked up with the application context, not the button's own context.
        final Context context = button.getContext().getApplicationContext();
        router = MediaRouter.getInstance(context);
        routeCallback = new RouteCallback(this);
    }

    /**
     * Static and weakly referencing, so the router's callback list does not keep the controller or
     * its button alive.
     */
    private static final class RouteCallback extends MediaRouter.Callback {

        private final WeakReference<CastButtonController> controllerRef;

        private RouteCallback(CastButtonController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        /**
         * All six overrides land here, so any provider or route change re-queries availability; if
         * the controller is gone, the callback removes itself from the router.
         */
        private void refreshRoute(MediaRouter router) {
            CastButtonController controller = controllerRef.get();
            if (controller != null) {
                controller.refreshVisibility();
            } else {
                router.removeCallback(this);
            }
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            refreshRoute(router);
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            refreshRoute(router);
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            refreshRoute(router);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute(router);
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute(router);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute(router);
        }
    }

    private boolean queryRouteAvailable() {
        return router.isRouteAvailable(button.getRouteSelector(), 1);
    }

    private void refreshVisibility() {
        // Stores the fresh availability before combining it with enabled. For example, route
        // available but disabled hides the button yet leaves routeAvailable true, so a later
        // setEnabledState(true) can show it without querying the router.
        setButtonVisible((routeAvailable = queryRouteAvailable()) && enabled);
    }

    /**
     * Uses only the last stored availability and never queries the router: enabling shows the
     * button only if a route was already seen, while disabling always hides it.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            if (routeAvailable) {
                setButtonVisible(true);
            }
        } else {
            setButtonVisible(false);
        }
    }

    /**
     * A request to show is dropped unless both flags are true; a request to hide is always
     * applied. The "Cast"/"Show" event is logged only on a change from not visible, but the
     * listener hears every applied call, including repeats of the same value.
     */
    public void setButtonVisible(boolean visible) {
        if (visible && (!routeAvailable || !enabled)) {
            return;
        }
        if (visible && button.getVisibility() != View.VISIBLE) {
            EventLogger.logProperty("Cast", "Show");
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (this.listener != null) {
            this.listener.onVisibilityChanged(visible);
        }
    }

    /**
     * Must be called before the button can ever appear. Availability is read before the callback
     * is registered so the flag is current, but visibility itself is left unchanged until a route
     * change or setEnabledState.
     */
    public void attach(Context context) {
        CastButtonFactory.setUpMediaRouteButton(context, button);
        final CastDialogFactory dialogFactory = new CastDialogFactory();
        dialogFactory.showNewButton = true;
        button.setDialogFactory(dialogFactory);
        routeAvailable = queryRouteAvailable();
        this.router.addCallback(button.getRouteSelector(), routeCallback);
    }

    /**
     * Receives the visibility value of each applied setButtonVisible call.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
