package unnamed;

import android.util.Log;

import com.obrobex.baseadlib.DebugUtils;
import com.torsavia.xplayer.application.AppContext;

/**
 * Trace lines that only a debuggable build writes to the log.
 */
public class DebugLog {

    public static void log(String message) {
        if (DebugUtils.isDebug(AppContext.getAppContext())) {
            Log.d("XPlayer", message);
        }
    }
}
