// Stand-in for com.google.android.gms.cast.framework.CastSession (play-services-cast-framework,
// not served): a session with the receiver on this machine, started when its route is selected.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
