// Stand-in for com.twitter.sdk.android.core.Twitter (twitter-core, not served): keeps the config
// that TwitterCore works with.
package com.twitter.sdk.android.core;

public class Twitter {
    static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
