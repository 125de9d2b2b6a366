// Stand-in for com.twitter.sdk.android.core.models.MediaEntity (twitter-core, not served).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MediaEntity {
    @SerializedName("media_url")
    public String mediaUrl;

    @SerializedName("type")
    public String type;

    @SerializedName("video_info")
    public VideoInfo videoInfo;
}
