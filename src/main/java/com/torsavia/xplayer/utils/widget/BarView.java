/*
 * Animates three rounded bars that rise and fall from the view's bottom edge. onSizeChanged lays
 * the bars out and gives them staggered starting heights. startAnimation posts a runnable that
 * steps each bar by 1dp every 20 ms and reverses it at the top and bottom, and onDraw paints the
 * current heights. stopAnimation, which also runs when the view is detached, ends the loop.
 */
package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.DensityUtil;
import unnamed.ThemeUtils;

import video.player.videoplayes.R;

public class BarView extends View {

    /**
     * One direction per bar; true means the bar is growing.
     */
    private final boolean[] barRising = {true, true, true};

    @Nullable
    private int          barHeights[];
    private float        spacing;
    private float        barWidth;
    private int          cornerRadius;
    private Paint        paint;
    private int          animStep;
    private Runnable     animator;

    private final RectF  barRect = new RectF();
    private boolean      stopped;

    public BarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ThemeUtils.resolveColor(getContext(), R.attr.em));
        cornerRadius = DensityUtil.dpToPx(getContext(), 2f);
        animStep = DensityUtil.dpToPx(getContext(), 1f);
    }

    public void startAnimation() {
        stopped = false;
        if (animator == null) {
            animator = new Runnable() {
                @Override
                public void run() {
                    // Clears queued copies of this runnable, so repeated posts collapse into a
                    // single 20 ms chain.
                    removeCallbacks(this);
                    if (stopped) {
                        return;
                    }
                    if (barHeights == null) {
                        return;
                    }
                    for (int i = 0; i < barHeights.length; i++) {
                        // The bounds are checked before stepping, so a bar can overshoot by one
                        // step. Example: height 100 with step 3 goes 99, 102, then turns back.
                        if (barHeights[i] >= getMeasuredHeight()) {
                            barRising[i] = false;
                        }
                        if (barHeights[i] <= 0) {
                            barRising[i] = true;
                        }
                        if (barRising[i]) {
                            barHeights[i] += animStep;
                        } else {
                            barHeights[i] -= animStep;
                        }
                    }
                    postInvalidate();
                    postDelayed(this, 20);
                }
            };
        }
        // Posts even when the runnable already exists. After stopAnimation nulls it, a new
        // runnable is created.
        post(animator);
    }

    public void stopAnimation() {
        stopped = true;
        if (animator != null) {
            removeCallbacks(animator);
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barHeights == null) {
            return;
        }
        // Moves the origin to the bottom edge, so each bar spans from -height up to 0.
        canvas.translate(0, getMeasuredHeight());
        canvas.save();
        for (int i = 0; i < 3; i++) {
            // Bar i starts at i*(barWidth+spacing). Example: width 120 gives spacing 20 and
            // barWidth about 26.67, so bar 1 spans 46.67 to 73.33.
            barRect.set(i * barWidth + i * spacing, -barHeights[i], i * barWidth + i * spacing + barWidth, 0);
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barHeights = new int[3];
        // Two gaps of one sixth of the width each, and the three bars share the rest.
        spacing = getMeasuredWidth() * 1f / 6;
        barWidth = (getMeasuredWidth() - 2 * spacing) / 3;
        float space = getMeasuredHeight() * 1f;
        for (int i = 0; i < barHeights.length; i++) {
            // Staggers the bars: a height of 90 gives starting heights 0, 30 and 60.
            barHeights[i] = (int) ((i * (space) / barHeights.length));
        }
        // The runnable stops without reposting when heights are null, so a start made before
        // layout is resumed here.
        if (animator != null) {
            post(animator);
        }
    }
}
