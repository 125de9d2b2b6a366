/*
 * Touch feedback overlay with two animations. startRipple draws a white circle at a point that
 * grows and fades out over about 250 ms. setTouchActive shows a side indicator: a translucent oval
 * growing in from that side, a three-frame icon cycling every 750 ms (rotated on the left), and
 * optional text. release fades the indicator over 250 ms, then the view goes idle. onDraw advances
 * both animations from the wall clock and keeps them running by posting invalidations.
 */
package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.DensityUtil;

import video.player.videoplayes.R;

public final class TouchEffectView extends View {

    private static final byte STATE_IDLE = 0;   //空闲状态
    private static final byte STATE_LEFT = 1;    //左侧
    private static final byte STATE_RIGHT = 2;    //右侧
    private static final byte STATE_RIPPLE = 3;   //水波纹

    private static final int[] frameDrawables = {R.drawable.c6, R.drawable.c7, R.drawable.c8};  //三帧动画图片资源

    private byte state = 0;   //当前状态
    /**
     * NaN while not fading; during a fade it is the factor applied to the side indicator's alphas.
     */
    private float releaseAlpha = Float.NaN;
    private String text;

    private int maxRadius;
    private int startRadius;
    private float centerX, centerY;     //水波纹中心点

    private long lastFrameTime;   //上一帧时间
    private long stateChangeTime; //状态变更时间
    private long releaseTime;
    private float rippleRadius;
    private Paint rippleBackground;
    private RectF rippleRect;
    private Bitmap[] bitmaps;
    private Paint textPaint;
    private int padding;
    private Matrix matrix;

    private final Runnable invalidateRunnable = this::invalidate;

    public TouchEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap getFrameBitmap(long time) {
        // Each frame shows for 250 ms in a 750 ms cycle, so 1,100 ms elapsed gives 350 / 250 =
        // frame 1; a clock that went back can give a negative index and no frame.
        final int index = (int) ((time - stateChangeTime) % 750 / 250);
        if (index < 0) return null;
        Bitmap bitmap = bitmaps[index];
        // Frames are decoded on first use and kept in bitmaps for later draws.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), frameDrawables[index]);  //解码对应的动画帧图片
            bitmaps[index] = bitmap;
        }
        return bitmap;
    }

    private void init() {
        setWillNotDraw(false);  //开启绘制
        rippleBackground = new Paint();
        rippleBackground.setColor(Color.WHITE);
        rippleRect = new RectF();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.spToPx(getContext(), 15f));
        textPaint.setShadowLayer(2f,1f,1f,0xFF000000);
        padding = DensityUtil.dpToPx(getContext(), 4f);

        bitmaps = new Bitmap[3];
        matrix = new Matrix();

        startRadius = padding;
        maxRadius = padding << 2;
    }

    public void release() {
        // Ignored while a fade is already running or when no side is shown.
        if (!Float.isNaN(releaseAlpha)) return;
        if (state == STATE_LEFT || state == STATE_RIGHT) {
            // Starting factor for the first faded frame; later draws replace it with 1 - elapsed /
            // 250.
            releaseAlpha = 0.9f;
            releaseTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void startRipple(float x, float y) {
        rippleRadius = 0;
        centerX = x;
        centerY = y;
        state = STATE_RIPPLE;
        invalidate();
    }

    public void setTouchActive(boolean isLeft) {
        byte s = isLeft ? STATE_LEFT : STATE_RIGHT;
        // Repeating the current side changes nothing, so a running fade or growth is not
        // restarted.
        if (state != s) {
            state = s;
            releaseAlpha = Float.NaN;
            rippleRadius = 0;
            stateChangeTime = System.currentTimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_RIPPLE) {     //处于水波纹
            long currentTime = System.currentTimeMillis();
            if (rippleRadius < maxRadius) {
                if (rippleRadius == 0) {
                    rippleRadius = startRadius;
                    lastFrameTime = currentTime;
                    rippleBackground.setAlpha(128);
                } else {
                    final int d = (int) (currentTime - lastFrameTime);
                    // Growth is (maxRadius - startRadius) per 250 ms; with padding 12 px (start
                    // 12, max 48), 125 ms in gives radius 30, k 0.5, alpha 64.
                    rippleRadius += d * (maxRadius - startRadius) / 250f;
                    lastFrameTime = currentTime;

                    float k = (rippleRadius - startRadius)/(maxRadius - startRadius);
                    final int alpha = (int) ((1f - k) * 128);
                    // Once the radius passes maxRadius the alpha goes negative; that frame draws
                    // nothing and posts no further redraw.
                    if (alpha < 0) {
                        return;
                    }
                    rippleBackground.setAlpha(alpha);
                }
                rippleRect.set(centerX - rippleRadius, centerY - rippleRadius, centerX + rippleRadius, centerY + rippleRadius);
                canvas.drawOval(rippleRect, rippleBackground);
                post(invalidateRunnable);
            } else {
                state = STATE_IDLE;
            }
        } else if (state != STATE_IDLE) {
            final int height = getHeight();
            final int width = getWidth();
            int radius;

            // The indicator band is a third of the width when the view is wider than tall,
            // otherwise two fifths.
            if (width > height) {
                radius = width / 3;
            } else {
                radius = (width * 2 / 5);
            }

            boolean runAgain = false;
            final long time = System.currentTimeMillis();
            final int iconSize = height * 3257 / 2160;
            int margin = (int) (iconSize < radius ? radius : iconSize);

            // On the left the oval's right edge ends at x = radius, on the right it starts at
            // width - radius, and vertically it is centered; margin is the full oval's half size,
            // at least radius.
            int iconX = state == STATE_LEFT ? radius - margin * 2 : width - radius;
            int iconY = height / 2 - margin;
            int alpha = (int) (0.2f * 255);
            if (rippleRadius < radius) {
                if (rippleRadius == 0) {
                    // Growth starts at a fifth of radius and adds radius per 200 ms, while the
                    // oval's alpha rises to 51 (0.2 of 255) at full size.
                    rippleRadius += radius / 5f;
                } else {
                    rippleRadius += ((int) (time - lastFrameTime)) * radius / 200f;
                }
                lastFrameTime = time;
                // Insetting the oval by d on every side keeps its center while it grows.
                float d = radius - rippleRadius;
                margin -= d;
                iconX += d;
                iconY += d;
                runAgain = true;
                post(invalidateRunnable);
                float k = rippleRadius / radius;
                alpha = (int) (51 * k);
            }
            rippleBackground.setAlpha(Float.isNaN(releaseAlpha) ? alpha : (int) (alpha * releaseAlpha));
            rippleRect.set(iconX, iconY, iconX + margin * 2, iconY + margin * 2);
            canvas.drawOval(rippleRect, rippleBackground);

            rippleBackground.setAlpha(Float.isNaN(releaseAlpha) ? 255 : (int) (255 * releaseAlpha));
            Bitmap b = getFrameBitmap(time);
            if (b != null && !b.isRecycled()) {
                iconY = height / 2 - padding - b.getHeight();
                // The icon is centered in the radius-wide band with its bottom padding above the
                // middle; on the right the x is mirrored.
                iconX = (radius - b.getWidth()) >> 1;
                if (state == STATE_RIGHT) {
                    iconX = width - iconX - b.getWidth();
                    canvas.drawBitmap(b, iconX, iconY, rippleBackground);
                } else {
                    matrix.reset();
                    matrix.postRotate(180, b.getWidth() >> 1, b.getHeight() >> 1);
                    matrix.postTranslate(iconX, iconY);
                    canvas.drawBitmap(b, matrix, rippleBackground);
                }
            }
            // With growth done, the next redraw comes 250 ms later, matching the frame duration.
            if (!runAgain) {
                postDelayed(invalidateRunnable, 250);
            }
            if (text != null) {
                textPaint.setAlpha(Float.isNaN(releaseAlpha) ? 255 : (int) (255 * releaseAlpha));
                // Text starts at the icon's x when an icon was drawn, otherwise at the oval's x.
                canvas.drawText(text, iconX, height / 2 + (padding << 2), textPaint);
            }
            if (!Float.isNaN(releaseAlpha)) {
                // The fade runs linearly from 1 to 0 over 250 ms after release; at 0 the view goes
                // idle.
                releaseAlpha = 1f - (time - releaseTime) / 250f;
                if (releaseAlpha <= 0) {
                    releaseAlpha = Float.NaN;
                    state = STATE_IDLE;
                }
                if (!runAgain) {
                    post(invalidateRunnable);
                }
            }
        }
    }

    public void setText(String text) {
        // There is no invalidate here; the text appears on the next draw.
        this.text = text;
    }
}
