// Stand-in for com.twitter.sdk.android.core.models.Tweet (twitter-core, not served): the fields
// the app reads, filled by Gson from the API's JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    @SerializedName("entities")
    public TweetEntities entities;

    @SerializedName("retweeted_status")
    public Tweet retweetedStatus;

    @SerializedName(value = "full_text", alternate = {"text"})
    public String text;
}
