// Stand-in for com.twitter.sdk.android.core.AuthToken (twitter-core, not served).
package com.twitter.sdk.android.core;

public abstract class AuthToken {
}
