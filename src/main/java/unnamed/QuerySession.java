package unnamed;

import android.app.Application;

import app.preference.PreferenceManager;

/**
 * The application and browser settings a search query is made with; injected into QueryHolder.
 */
public class QuerySession {
    final Application application;
    final PreferenceManager preferenceManager;

    public QuerySession(Application application, PreferenceManager preferenceManager) {
        this.application = application;
        this.preferenceManager = preferenceManager;
    }
}
