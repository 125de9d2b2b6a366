// Stand-in for com.twitter.sdk.android.core.TwitterCore (twitter-core, not served). The API
// host can't be had here: the system property "twitter.api.base" points the API client at
// another base URL (a server on this machine); it defaults to the real host.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static volatile TwitterCore instance;
    private TwitterApiClient apiClient;

    public static TwitterCore getInstance() {
        if (Twitter.config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        if (instance == null) {
            synchronized (TwitterCore.class) {
                if (instance == null) {
                    instance = new TwitterCore();
                }
            }
        }
        return instance;
    }

    public synchronized TwitterApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new TwitterApiClient(System.getProperty("twitter.api.base", "https://api.twitter.com/"));
        }
        return apiClient;
    }
}
