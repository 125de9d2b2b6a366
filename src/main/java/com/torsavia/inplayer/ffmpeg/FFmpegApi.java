package com.torsavia.inplayer.ffmpeg;

/**
 ffmpeg java API wrapper
 */
public class FFmpegApi {
    /**
     * Implemented in native code, so calling it before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native String av_base64_encode(byte[] data);
}
