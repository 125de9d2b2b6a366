/*
 * Activity handler whose handleActivity always throws a NullPointerException when called.
 */
package unnamed;

import android.app.Activity;

public class ActivityStub extends BaseActivityHandler {

    public void handleActivity(Activity activity) {
        throw null;
    }
}
