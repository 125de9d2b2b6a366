/*
 * Drives a set of effect layers from a single animated value: updateEffects and drawEffects pass
 * the current value to each layer in array order. Both do nothing until the animator has been
 * started.
 */
package com.torsavia.adcool.legacy.effects;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import unnamed.EffectLayer;

public class EffectAnimator extends ValueAnimator {

    private EffectLayer[] effects;

    private Paint paint;

    public void updateEffects() {
        if (!isStarted()) {
            return;
        }
        for(EffectLayer effect: effects) {
            // The cast needs the animator to produce Float values, otherwise it throws
            // ClassCastException.
            effect.update((Float) getAnimatedValue());
        }
    }

    public void drawEffects(Canvas canvas) {
        if (!isStarted()) {
            return;
        }
        for(EffectLayer effect: effects) {
            effect.draw(canvas, paint, (Float) getAnimatedValue());
        }
    }

}
