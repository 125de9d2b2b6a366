package com.torsavia.inplayer;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import java.util.Locale;

/**
 * Stream metadata of the media a player has open.
 */
public class MediaInfo2 {
    /**
     * Platform MIME types and the codec names the app compares against.
     */
    private static final String[] CODEC_NAMES = {
            "video/avc", "h264", "video/hevc", "hevc", "video/mp4v-es", "mpeg4", "video/3gpp", "h263",
            "video/x-vnd.on2.vp8", "vp8", "video/x-vnd.on2.vp9", "vp9", "video/av01", "av1",
            "audio/mp4a-latm", "aac", "audio/mpeg", "mp3", "audio/raw", "pcm", "audio/vnd.dts", "dts",
            "text/vtt", "webvtt", "application/x-subrip", "subrip", "text/3gpp-tt", "mov_text",
            "application/cea-608", "eia_608"};

    public static class StreamInfo {
        public String title;
        public String language;
        public String codecName;
        public long bitrate;
        public int width;
        public int height;
        public int fpsNum;
        public int fpsDen;
        public int tbrNum;
        public int sampleRate;
        public boolean isDefault;

        public String getCodecName() {
            return codecName != null ? codecName : "N/A";
        }

        public String getBitrate() {
            if (bitrate <= 0) return "N/A";
            return bitrate < 1000 ? bitrate + " bit/s" : bitrate / 1000 + " kb/s";
        }

        public String getResolution() {
            return width > 0 && height > 0 ? width + " x " + height : "N/A";
        }

        public String getFps() {
            return fpsNum > 0 && fpsDen > 0 ? String.format(Locale.US, "%.2f", (float) fpsNum / fpsDen) : "N/A";
        }

        public String getSampleRate() {
            return sampleRate > 0 ? sampleRate + " Hz" : "N/A";
        }
    }

    /**
     * Reads what the platform tells about one track; its MediaFormat may be missing or partial.
     */
    public static StreamInfo parse(MediaPlayer.TrackInfo track) {
        StreamInfo info = new StreamInfo();
        info.language = track.getLanguage();
        MediaFormat format = track.getFormat();
        if (format == null) return info;
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime != null) {
            info.codecName = mime.substring(mime.indexOf('/') + 1);
            for (int i = 0; i < CODEC_NAMES.length; i += 2) {
                if (CODEC_NAMES[i].equalsIgnoreCase(mime)) info.codecName = CODEC_NAMES[i + 1];
            }
        }
        info.width = intOf(format, MediaFormat.KEY_WIDTH);
        info.height = intOf(format, MediaFormat.KEY_HEIGHT);
        info.bitrate = intOf(format, MediaFormat.KEY_BIT_RATE);
        info.sampleRate = intOf(format, MediaFormat.KEY_SAMPLE_RATE);
        info.fpsNum = info.tbrNum = intOf(format, MediaFormat.KEY_FRAME_RATE);
        info.fpsDen = 1;
        info.isDefault = intOf(format, MediaFormat.KEY_IS_DEFAULT) == 1;
        return info;
    }

    private static int intOf(MediaFormat format, String key) {
        // Frame rate may come as a float.
        if (!format.containsKey(key)) return 0;
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return (int) format.getFloat(key);
        }
    }
}
