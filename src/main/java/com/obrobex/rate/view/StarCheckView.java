/*
 * Custom view that draws an unchecked star image underneath and, when checked, a checked star
 * image on top. updateCheck(true, true) starts three animators together: the checked star scales
 * and fades in, the unchecked star scales and fades out, and a radial glow expands and fades.
 * onDraw reads the current value of each animator whose field is still non-null, and each animator
 * clears its own field when it ends. The glow's end is passed to the listener set with
 * setOnAnimationEnd, which lets a caller react once the effect finishes. Every other updateCheck
 * call cancels the animators and redraws the final state at once.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

import com.obrobex.rate.R;

public class StarCheckView extends View {

    public interface AnimationEndListener {
        void onAnimationEnd(Animator anim);
    }

    private boolean checked = false;
    private Paint paint;
    private Bitmap bitmapFront;
    private Bitmap bitmapBack;
    private ValueAnimator scaleInAnimator, scaleOutAnimator;

    private ValueAnimator glowAnimator;
    private AnimationEndListener animationEndListener;

    private Paint glowPaint;

    public StarCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Centers the bitmap and caps alpha at 255, since the overshooting scale-in can push it above
     * that. The offsets use integer division, so an odd size difference rounds toward zero. For
     * example, a view 101 wide with a 50-wide bitmap gives dx 25.
     */
    private void drawStar(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap == null || canvas == null) {
            return;
        }
        if (alpha > 255) {
            alpha = 255;
        }

        float dx = (getWidth() - bitmap.getWidth()) / 2;
        float dy = (getHeight() - bitmap.getHeight()) / 2;
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, dx, dy, paint);
    }

    /**
     * Both images are decoded once at construction. A failed decode leaves a null bitmap, which
     * drawStar skips.
     */
    private void init() {
        bitmapBack = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_unchecked);
        bitmapFront = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_checked);
        paint = new Paint();

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Scale-in runs 0.4 to 1 over 1200 ms, and its overshoot briefly takes it above 1. Scale-out
     * runs 1 to 0.4 over 400 ms. The glow runs 0.4 to 1.2 over 1200 ms.
     */
    private void startAnimations() {
        scaleInAnimator = ValueAnimator.ofFloat(0.4f, 1.f);
        // Only the scale-in animator requests redraws. The scale-out and glow animators last no
        // longer than it does, so they are drawn on the frames it triggers.
        scaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        scaleInAnimator.setDuration(1200);
        scaleInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With the field null, onDraw stops scaling and draws the checked star at full
                // alpha.
                scaleInAnimator = null;
            }
        });

        scaleInAnimator.setInterpolator(new OvershootInterpolator(2f));
        scaleInAnimator.start();


        scaleOutAnimator = ValueAnimator.ofFloat(1.f, 0.4f);
        scaleOutAnimator.setDuration(400);
        scaleOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scaleOutAnimator = null;
            }
        });

        scaleOutAnimator.setInterpolator(new OvershootInterpolator(2f));
        scaleOutAnimator.start();

        glowAnimator = ValueAnimator.ofFloat(0.4f, 1.2f);
        glowAnimator.setDuration(1200);
        glowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android also runs onAnimationEnd after cancel(), so cancelling the glow in
                // updateCheck notifies the listener too.
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd(animation);
                }
                glowAnimator = null;
            }
        });


        glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        glowAnimator.start();
    }


    /**
     * The state is stored first so that the next onDraw uses it. Unchecking always takes the
     * static path, even when anim is true. postInvalidate is used so the redraw can be requested
     * from any thread.
     */
    public void updateCheck(boolean c, boolean anim) {
        checked = c;
        if (c && anim) {
            startAnimations();
        } else {
            if (scaleInAnimator != null) {
                scaleInAnimator.cancel();
                scaleInAnimator = null;
            }

            if (scaleOutAnimator != null) {
                scaleOutAnimator.cancel();
                scaleOutAnimator = null;
            }

            if (glowAnimator != null) {
                glowAnimator.cancel();
                glowAnimator = null;
            }
            this.postInvalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // A view without a size yet has nothing to center on, so it draws nothing.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        if (glowAnimator != null) {
            float value = (float) glowAnimator.getAnimatedValue();

            // The radius scales with half the shorter side. For example, value 1.2 on a 200x100
            // view gives 1.2 * 50 = 60.
            float r = value * (getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2);
            // At value 0.4 this is 170 and the doubled value is 340, capped at 255. At value 1.2
            // both are 0.
            int alpha = (int) ((1.2f - value) / 1.2f * 255);
            glowPaint.setAlpha(Math.min(alpha * 2, 255));

            int[] colors = new int[3];
            colors[0] = 0x66FFDA21;
            colors[1] = 0x66FFDA21;
            colors[2] = 0xCCFFDA21;
            // A new gradient is built every frame because the radius changes. Its three colors are
            // spread evenly, with the outer stop more opaque than the inner two.
            RadialGradient radialGradient = new RadialGradient(cx, cy, r, colors, null, Shader.TileMode.CLAMP);
            glowPaint.setShader(radialGradient);

            canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, glowPaint);
        }


        int alpha = 255;
        boolean restore = false;
        // The unchecked star shrinks and fades with the scale-out value. save/restore confines
        // that scale to this star, so the checked star drawn next is scaled only by its own
        // animator.
        if (scaleOutAnimator != null) {
            float value = (float) scaleOutAnimator.getAnimatedValue();
            alpha = (int) (255 * value);
            canvas.save();
            canvas.scale(value, value, cx, cy);
            restore = true;
        }
        drawStar(canvas, bitmapBack, alpha);
        if (restore) {
            canvas.restore();
        }


        alpha = 255;
        if (scaleInAnimator != null) {
            float value = (float) scaleInAnimator.getAnimatedValue();
            alpha = (int) (255 * value);
            // No save/restore is needed here because nothing is drawn after the checked star.
            canvas.scale(value, value, cx, cy);
        }
        if (checked) {
            drawStar(canvas, bitmapFront, alpha);
        }
    }

    //位置从0开始，当前未使用
    public void setPosition(int pos) {
    }

    /**
     * Sets the state without animation, cancelling any running effect.
     */
    public void setCheck(boolean b) {
        updateCheck(b, false);
    }


    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnAnimationEnd(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }
}
