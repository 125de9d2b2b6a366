// Stand-in for com.google.android.gms.cast.framework.SessionProvider (play-services-cast-framework,
// not served): the app names the type only (it adds no providers).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
