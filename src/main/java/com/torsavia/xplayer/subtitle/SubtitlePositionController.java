/*
 * Drives the on-screen subtitle TextView: a one-finger vertical drag moves it, a pinch resizes its
 * text, and setters apply the colour, shadow and background chosen elsewhere. Position is kept as
 * verticalRatio, a fraction of the screen extent along the vertical axis (the long side in
 * portrait, the short side otherwise). Up to 0.5 the view is pinned to the parent bottom by its
 * bottom margin; above that it is pinned to the top by its top margin. updateLayout turns the
 * ratio into margins and RelativeLayout rules, and the touch handler turns dragged margins back
 * into a ratio on release. Text colour and shadow size persist in the default SharedPreferences,
 * while size, position and background alpha live only in this object.
 */
package com.torsavia.xplayer.subtitle;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.torsavia.xplayer.application.AppContext;

public class SubtitlePositionController implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    private SubtitleTextView subtitleView;
    private View dragParent;
    private RelativeLayout.LayoutParams layoutParams = null;
    private ScaleGestureDetector scaleDetector;

    /**
     * textSize is in sp, with 20 as the size at scale 1. Its allowed range of 15–60 follows from
     * the 0.75–3 scale bounds.
     */
    private int textSize = 20, backgroundAlpha, textColor, shadowSize;
    private float scale = 1f, verticalRatio = .05f;
    private float touchStartY = 0;
    /**
     * Margins captured at ACTION_DOWN; each move applies the drag delta to these, not to the
     * current margins.
     */
    private int startBottomMargin = -1, startTopMargin = -1;
    private boolean anchoredBottom, isPortrait;

    /**
     * After construction screenWidth holds the shorter display side and screenHeight the longer
     * one.
     */
    private int screenWidth, screenHeight;

    public SubtitlePositionController(SubtitleTextView subtitleTextView, boolean isPortrait) {
        this.subtitleView = subtitleTextView;
        this.layoutParams = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
        this.scaleDetector = new ScaleGestureDetector(subtitleTextView.getContext(), this);

        subtitleTextView.setOnTouchListener(this);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        screenWidth = subtitleTextView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = subtitleTextView.getResources().getDisplayMetrics().heightPixels;
        // Keep the shorter side in screenWidth regardless of orientation
        if (screenWidth > screenHeight) {
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }

        // The colour and shadow fields are assigned before their setters run, so the setters see
        // no change and skip the preference write; they only apply the values to the view.
        updateLayout(isPortrait);
        textColor = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("subtitleColor", Color.WHITE);
        setTextColor(textColor);
        shadowSize = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("subShadow", 5);
        setShadowSize(shadowSize);
    }

    /**
     * Bottom margin for the bottom-anchored case, e.g. ratio 0.05 on a 2340 px portrait height
     * gives 117 px; it is 0 when the view is anchored at the top.
     */
    private int bottomOffsetPx() {
        return verticalRatio > .5f ? 0 : (int) (verticalRatio * (isPortrait ? screenHeight : screenWidth));
    }

    /**
     * Top margin for ratios above 0.5, measured as (1 − ratio) × extent, e.g. 0.8 on 2340 px gives
     * 468 px.
     */
    private int topOffsetPx() {
        return verticalRatio <= .5f ? 0 : (int) ((1 - verticalRatio) * (isPortrait ? screenHeight : screenWidth));
    }

    public int getTextSize() {
        return textSize;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Rounds to whole sp, e.g. scale 1.13 gives 22.6, stored as 23.
     */
    private int scaleToTextSize(float scale) {
        return Math.round(scale * 20);
    }

    public void reset() {
        apply(20, .05f, 0);
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public float getVerticalRatio() {
        return verticalRatio;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    void setBackgroundAlpha(int progress) {
        backgroundAlpha = progress;
        applyBackground();
    }

    /**
     * Ratios outside (0, 1] are ignored and keep the current position. A backgroundAlpha of −1
     * leaves the background as it is. The size goes through setTextSize and its range check.
     */
    public void apply(int textSize, float verticalRatio, int backgroundAlpha) {
        setTextSize(textSize);
        if (verticalRatio <= 1F && verticalRatio > 0F) {
            this.verticalRatio = verticalRatio;
            updateLayout(isPortrait);
        }
        if (backgroundAlpha != -1) {
            setBackgroundAlpha(backgroundAlpha);
        }
    }

    /**
     * Writes the preference only when the size changes, but always re-applies the shadow, which
     * also depends on scale and text colour.
     */
    void setShadowSize(int size) {
        if (shadowSize != size) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit();
            shadowSize = size;
            editor.putInt("subShadow", shadowSize).apply();
        }

        applyShadow();
    }

    int getTextColor() {
        return textColor;
    }

    /**
     * Applies the colour to the view first. It does not refresh the shadow or background, so
     * callers re-apply both, since each picks a contrasting colour from the text colour.
     */
    void setTextColor(int color) {
        subtitleView.setTextColor(color);
        if (textColor != color) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit();
            textColor = color;
            editor.putInt("subtitleColor", textColor).apply();
        }
    }

    /**
     * Non-positive sizes, and sizes giving a scale outside 0.75–3, are dropped silently: 10 → 0.5
     * is rejected, 30 → 1.5 is accepted.
     */
    void setTextSize(int size) {
        if (size > 0) {
            float scaleTmp = size / 20F;
            if (scaleTmp > 3f || scaleTmp < .75f) return;

            textSize = size;
            scale = scaleTmp;
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            applyShadow();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The float scale accumulates across gesture steps so slow pinches add up, but the view is
        // resized only when the rounded size changes. A step past the bounds is ignored while
        // still consuming the event.
        float tempScale = scale * detector.getScaleFactor();
        if (tempScale > 3f || tempScale < .75f) return true;
        scale = tempScale;

        int newSize = scaleToTextSize(tempScale);
        if (textSize != newSize) {
            textSize = newSize;
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            applyShadow();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves drag, so a pinch does not also shift the view.
                if (event.getPointerCount() == 1) {
                    float posY = event.getRawY();
                    // Positive when the finger moved up, since raw Y grows downward.
                    int YDiff = Math.round(touchStartY - posY);
                    int viewHeight = v.getHeight();

                    if (anchoredBottom) {
                        int bottomMargin = startBottomMargin + YDiff;
                        // Clamped so the view stays within [0, extent − view height], e.g. a start
                        // of 117 and a 50 px upward move give 167.
                        bottomMargin = Math.min(((isPortrait ? screenHeight : screenWidth) - viewHeight), Math.max(0, bottomMargin));
                        if (layoutParams.bottomMargin != bottomMargin) {
                            layoutParams.bottomMargin = bottomMargin;
                            v.setLayoutParams(layoutParams);
                            if (dragParent != null) dragParent.invalidate();
                        }
                    } else {
                        // Moving up shrinks the top margin, with the same clamp.
                        int topMargin = startTopMargin - YDiff;
                        topMargin = Math.min(((isPortrait ? screenHeight : screenWidth) - viewHeight), Math.max(0, topMargin));
                        if (layoutParams.topMargin != topMargin) {
                            layoutParams.topMargin = topMargin;
                            v.setLayoutParams(layoutParams);
                            if (dragParent != null) dragParent.invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                subtitleView.setTouching(true);
                // The parent is kept only during the drag, so it can be invalidated on each move.
                dragParent = (View) v.getParent();
                touchStartY = event.getRawY();
                startBottomMargin = layoutParams.bottomMargin;
                startTopMargin = layoutParams.topMargin;
                // The anchor side follows the current ratio, matching what updateLayout last
                // applied.
                anchoredBottom = verticalRatio <= .5f;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Convert the dragged margin back into a ratio and switch anchor once past the middle
                if (anchoredBottom) {
                    int posY = layoutParams.bottomMargin;
                    verticalRatio = (float) posY / (isPortrait ? screenHeight : screenWidth);
                    if (verticalRatio > .5f) {
                        // Past the middle, the view is re-anchored at the top without moving.
                        // Using its top edge makes topOffsetPx equal extent − bottomMargin −
                        // height. Example: extent 2340, margin 1300 and height 100 give ratio
                        // 0.598 and a top margin of about 940.
                        verticalRatio = ((float) posY + v.getHeight()) / (isPortrait ? screenHeight : screenWidth);
                        anchoredBottom = false;
                    }
                } else {
                    verticalRatio = (float) layoutParams.topMargin / (isPortrait ? screenHeight : screenWidth);
                    verticalRatio = 1f - verticalRatio;
                    if (verticalRatio <= .5f) {
                        // Mirror case: the view is re-anchored at the bottom with a bottom margin
                        // of extent − topMargin − height.
                        verticalRatio = ((float) layoutParams.topMargin + v.getHeight()) / (isPortrait ? screenHeight : screenWidth);
                        verticalRatio = 1f - verticalRatio;
                        anchoredBottom = true;
                    }
                }
                if (verticalRatio > 1f) {
                    verticalRatio = 1f;
                } else if (verticalRatio < 0f) {
                    verticalRatio = 0f;
                }
                // Re-applies margins and rules from the final ratio, so the view settles where the
                // ratio places it.
                updateLayout(isPortrait);
                dragParent = null;
                subtitleView.setTouching(false);
                break;
        }

        // Every event, including those handled above, is also fed to the pinch detector.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    void setVisible(boolean visible) {
        // INVISIBLE keeps the view's layout space, so its position survives hiding.
        subtitleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Alpha 0 clears the background. Otherwise the background uses the contrasting colour with
     * backgroundAlpha as a percent, via SubtitleStylePanel.withAlpha.
     */
    void applyBackground() {
        if (backgroundAlpha == 0) {
            subtitleView.setCustomBackgroundColor(0);
        } else {
            subtitleView.setCustomBackgroundColor(SubtitleStylePanel.withAlpha(textColor, backgroundAlpha));
        }
    }

    void applyShadow() {
        // The shadow offset shrinks with the text below scale 1, e.g. size 5 at scale 0.75 gives
        // 3.75. A zero offset also zeroes the radius, so no shadow is drawn. The shadow is white
        // only for black text.
        float offset = scale < 1 ? shadowSize * scale : shadowSize;
        float radius = offset == 0 ? 0 : 1;

        int color = textColor == Color.BLACK ? Color.WHITE : Color.BLACK;
        subtitleView.setShadowLayer(radius, offset, offset, color);
    }

    /**
     * Stores the orientation first because both offset helpers read it. Exactly one of the
     * parent-bottom and parent-top rules is set, with gravity to match.
     */
    public void updateLayout(boolean isPortrait) {
        this.isPortrait = isPortrait;
        if (verticalRatio <= .5f) {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = bottomOffsetPx();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            subtitleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            layoutParams.topMargin = topOffsetPx();
            layoutParams.bottomMargin = 0;
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            subtitleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        subtitleView.setLayoutParams(layoutParams);
    }
}
