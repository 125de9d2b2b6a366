package com.torsavia.inplayer;

/**
 * One subtitle cue from the player: text, or a picture for bitmap subtitles.
 */
public class TimedText {
    private final String text;
    private final BitmapSubtitle image;

    public TimedText(String text, BitmapSubtitle image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    /**
     * Null for text cues. The platform player delivers text only, so this is null there.
     */
    public BitmapSubtitle getImage() {
        return image;
    }
}
