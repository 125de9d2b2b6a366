// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services, not served):
// a result that arrives later; the callback runs on the main thread once it is known.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
