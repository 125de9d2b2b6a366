/*
 * Adapts a MediaInfo2.StreamInfo to ITrackInfo. The track type is not taken from the stream info
 * but set from outside through setTrackType, and every getter and describe read the wrapped stream
 * info.
 */
package com.torsavia.inplayer.misc;

import android.text.TextUtils;

import com.torsavia.inplayer.MediaInfo2;

public class TrackInfo implements ITrackInfo {
    /**
     * Stays 0 until setTrackType is called; 0 and any value outside 1 to 4 are described as
     * UNKNOWN.
     */
    private int trackType = 0;
    public MediaInfo2.StreamInfo streamInfo;

    public TrackInfo(MediaInfo2.StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    /**
     * Builds a comma-separated summary led by the type word, with the title right after it when
     * present. Video then adds codec, bitrate, resolution and fps; audio adds codec, bitrate and
     * sample rate; timed text adds language and codec; subtitle adds codec. A titled video gives
     * VIDEO,title,codec,bitrate,resolution,Nfps. Unlike the getters it reads streamInfo without a
     * null check, so it needs a non-null streamInfo.
     */
    @Override
    public String describe() {
        StringBuilder out = new StringBuilder(128);

        switch (trackType) {
            case 1:
                out.append("VIDEO");
                if (streamInfo.title != null)
                    out.append(",").append(streamInfo.title);
                out.append(",").append(streamInfo.getCodecName());
                out.append(",").append(streamInfo.getBitrate());
                out.append(",").append(streamInfo.getResolution());
                out.append(",").append(streamInfo.getFps()).append("fps");
                break;
            case 2:
                out.append("AUDIO");
                if (streamInfo.title != null)
                    out.append(",").append(streamInfo.title);
                out.append(",").append(streamInfo.getCodecName());
                out.append(",").append(streamInfo.getBitrate());
                out.append(",").append(streamInfo.getSampleRate());
                break;
            case 3:
                out.append("TIMEDTEXT");
                if (streamInfo.title != null)
                    out.append(",").append(streamInfo.title);
                // A null language is appended as the text null here, whereas getLanguage would
                // give und.
                out.append(",").append(streamInfo.language);
                out.append(",").append(streamInfo.getCodecName());
                break;
            case 4:
                out.append("SUBTITLE");
                if (streamInfo.title != null)
                    out.append(",").append(streamInfo.title);
                out.append(",").append(streamInfo.getCodecName());
                break;
            default:
                out.append("UNKNOWN");
                if (streamInfo.title != null)
                    out.append(",").append(streamInfo.title);
                break;
        }

        return out.toString();
    }

    /**
     * Null stream info, a null language and an empty language all yield und.
     */
    @Override
    public String getLanguage() {
        if (streamInfo != null && !TextUtils.isEmpty(streamInfo.language))
            return streamInfo.language;

        return "und";
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public boolean isDefault() {
        return streamInfo != null && streamInfo.isDefault;
    }

    /**
     * Each call builds a new MediaFormatImpl over the same stream info.
     */
    @Override
    public IMediaFormat getFormat() {
        return new MediaFormatImpl(streamInfo);
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public String getTitle() {
        return streamInfo != null ? streamInfo.title : null;
    }

    @Override
    public String toString() {
        return TrackInfo.class.getSimpleName() + "{" + describe() + "}";
    }
}
