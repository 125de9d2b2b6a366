/*
 * Callback that receives a context, an integer result code and a string value.
 */
package unnamed;

import android.content.Context;

public interface ResultCallback {
    void onResult(Context c, int resultCode, String value);
}
