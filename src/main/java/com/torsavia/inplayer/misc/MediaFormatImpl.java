package com.torsavia.inplayer.misc;

import com.torsavia.inplayer.MediaInfo2;

/**
 * The format of one track, over its stream metadata (read under either field name).
 */
public class MediaFormatImpl implements IMediaFormat {
    public final MediaInfo2.StreamInfo streamInfo;
    public final MediaInfo2.StreamInfo streamMeta;

    public MediaFormatImpl(MediaInfo2.StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
        this.streamMeta = streamInfo;
    }

    /**
     * "width" and "height" in pixels; 0 when unknown.
     */
    public int getInteger(String key) {
        if (streamInfo == null) return 0;
        if ("width".equals(key)) return streamInfo.width;
        if ("height".equals(key)) return streamInfo.height;
        return 0;
    }
}
