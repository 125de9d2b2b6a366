// Stand-in for com.google.android.gms.cast.framework.Session (play-services-cast-framework, not
// served): base type of the sessions SessionManager reports.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
