package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One animated layer of an ad's effects (EffectAnimator): moved on by the animated value, then
 * drawn with the animator's paint.
 */
public interface EffectLayer {
    void update(float value);

    void draw(Canvas canvas, Paint paint, float value);
}
