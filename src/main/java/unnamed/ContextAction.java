/*
 * Callback that shows something using a Context passed in.
 */
package unnamed;

import android.content.Context;

public interface ContextAction {

    void show(Context context);
}
