package unnamed;

import android.app.Application;

/**
 * Wraps the application for ApplicationProvider.
 */
public class ApplicationHelper {
    final Application application;

    public ApplicationHelper(Application application) {
        this.application = application;
    }
}
