package com.torsavia.xplayer.subtitle;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Which embedded subtitle streams the player shows, and the HTML the subtitle view takes for the
 * timed text the player hands over.
 */
public class SubtitleSupport {

    /**
     * Codec names (as the player reports them) of the text streams drawn by SubtitleTextView and
     * the picture streams drawn by SubtitleImageView.
     */
    private static final List<String> CODECS = Arrays.asList(
            "subrip", "srt", "ass", "ssa", "webvtt", "mov_text", "text",
            "dvd_subtitle", "dvb_subtitle", "hdmv_pgs_subtitle");

    public static boolean isSupported(String codecName) {
        return codecName != null && CODECS.contains(codecName.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Timed text as HTML: ASS override blocks ("{\an8}", "{\i1}") are dropped and line breaks
     * (newlines, ASS "\N" and "\n") become &lt;br/&gt;; tags such as &lt;i&gt; stay. Null gives "".
     */
    public static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\{\\\\[^}]*\\}", "")
                .trim()
                .replaceAll("\r\n|\r|\n|\\\\N|\\\\n", "<br/>");
    }
}
