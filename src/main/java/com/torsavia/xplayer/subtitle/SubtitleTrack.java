package com.torsavia.xplayer.subtitle;

/**
 * The subtitle the player shows besides the video's own tracks: a text file parsed here and drawn
 * by the app (SubtitleManager), or a file handed to the player, which renders it as one of its
 * streams (InternalSubtitleTrack, ExternalSubtitleTrack).
 */
public abstract class SubtitleTrack {
    private final String path;
    private boolean enabled;
    /**
     * Milliseconds added to the playback position when cues are looked up, so a negative delay
     * shows them later. DelayController writes it.
     */
    private int delay;

    SubtitleTrack(String path, boolean enabled) {
        this.path = path;
        this.enabled = enabled;
    }

    /**
     * The name the track is listed under is its file path; the menus cut the file name from it.
     */
    public String getName() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delayMs) {
        delay = delayMs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return !enabled;
    }

    /**
     * Ready to be shown: its cues are loaded and it is turned on.
     */
    public boolean isReady() {
        return isLoaded() && enabled;
    }

    /**
     * True when the app holds the cues itself (a parsed file); false when the player renders them.
     */
    public abstract boolean isLoaded();

    /**
     * Text cues the app draws from a parsed file.
     */
    public abstract boolean isTextSubtitle();

    /**
     * The player delivers the cues (as timed text or drawn by its own renderer).
     */
    public abstract boolean isEmbedded();

    /**
     * One of the player's streams, selected and deselected through the video view.
     */
    public abstract boolean isInternal();

    /**
     * A file added to the player as a stream of its own.
     */
    public abstract boolean isExternal();
}
