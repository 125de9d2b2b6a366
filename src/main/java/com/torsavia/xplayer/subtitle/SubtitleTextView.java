package com.torsavia.xplayer.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text cue over the video. Its background colour (SubtitlePositionController) shows only
 * behind a cue, and a light box marks it while it is being dragged.
 */
public class SubtitleTextView extends AppCompatTextView {
    private static final int TOUCH_COLOR = 0x33FFFFFF;

    private int backgroundColor;
    private boolean touching;

    public SubtitleTextView(Context context) {
        super(context);
    }

    public SubtitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a cue; null clears it.
     */
    public void setTextCustom(@Nullable CharSequence text) {
        setText(text);
        updateBackground();
    }

    public void setCustomBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    void setTouching(boolean touching) {
        this.touching = touching;
        updateBackground();
    }

    private void updateBackground() {
        if (touching) {
            setBackgroundColor(TOUCH_COLOR);
        } else {
            setBackgroundColor(TextUtils.isEmpty(getText()) ? 0 : backgroundColor);
        }
    }
}
