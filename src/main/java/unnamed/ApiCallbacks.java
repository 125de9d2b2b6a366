package unnamed;

import org.json.JSONObject;

/**
 * Deprecated holder of listener interfaces; it has no members of its own.
 */
@Deprecated
public final class ApiCallbacks {
    @Deprecated
    public interface ConnectedListener extends com.google.android.gms.common.api.h {
    }

    @Deprecated
    public interface FailedListener extends com.google.android.gms.common.api.h {
    }

    @Deprecated
    public interface JsonResultListener {
        /**
         * Receives the requested url together with its parsed JSON result.
         */
        void onJsonResponse(String url, JSONObject result);
        void onConnectionResult(ApiStatus state, ApiStatus otherState);
    }
}
