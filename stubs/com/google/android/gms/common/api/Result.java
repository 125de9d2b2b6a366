// Stand-in for com.google.android.gms.common.api.Result (Google Play services, not served):
// the outcome of a call, as the Cast stand-in hands it back.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
