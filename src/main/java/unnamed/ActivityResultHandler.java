package unnamed;

import android.content.Intent;

/**
 * Implementations take an activity's result code and Intent and expose an untyped outcome.
 */
public interface ActivityResultHandler {

    /**
     * handle result data
     * @param resultCode result code
     * @param data result data
     */
    void handleResult(int resultCode, Intent data);

    /**
     * get result data
     * @return result data
     */
    Object getResultData();
}
