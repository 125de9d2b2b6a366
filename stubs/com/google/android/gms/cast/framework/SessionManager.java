// Stand-in for com.google.android.gms.cast.framework.SessionManager (play-services-cast-framework,
// not served): selecting a cast route starts a CastSession, unselecting it ends that session;
// registered listeners hear of both on the main thread.
package com.google.android.gms.cast.framework;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SessionManager {
    private final Map<SessionManagerListener<?>, Class<?>> listeners = new LinkedHashMap<>();
    private CastSession current;
    private String currentRouteId;

    private final CastContext castContext;

    SessionManager(MediaRouter router, final MediaRouteSelector selector, CastContext castContext) {
        this.castContext = castContext;
        router.addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route.matchesSelector(selector)) {
                    start(route.getId());
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (route.getId().equals(currentRouteId)) {
                    end();
                }
            }
        });
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.put(listener, sessionClass);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    private void start(String routeId) {
        if (current != null) {
            end();
        }
        CastSession session = new CastSession();
        for (SessionManagerListener<Session> listener : listenersFor(session)) listener.onSessionStarting(session);
        current = session;
        currentRouteId = routeId;
        String sessionId = UUID.randomUUID().toString();
        castContext.onSessionStarted(session);
        for (SessionManagerListener<Session> listener : listenersFor(session)) listener.onSessionStarted(session, sessionId);
    }

    private void end() {
        CastSession session = current;
        for (SessionManagerListener<Session> listener : listenersFor(session)) listener.onSessionEnding(session);
        current = null;
        currentRouteId = null;
        castContext.onSessionEnded();
        for (SessionManagerListener<Session> listener : listenersFor(session)) listener.onSessionEnded(session, 0);
    }

    @SuppressWarnings("unchecked")
    private List<SessionManagerListener<Session>> listenersFor(Session session) {
        List<SessionManagerListener<Session>> result = new ArrayList<>();
        for (Map.Entry<SessionManagerListener<?>, Class<?>> entry : listeners.entrySet()) {
            if (entry.getValue().isInstance(session)) {
                result.add((SessionManagerListener<Session>) entry.getKey());
            }
        }
        return result;
    }
}
