// Stand-in for com.twitter.sdk.android.core.models.TweetEntities (twitter-core, not served).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TweetEntities {
    @SerializedName("media")
    public List<MediaEntity> media;
}
