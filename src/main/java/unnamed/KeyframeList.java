/*
 * Holds a list of point keyframes and chooses the animation class for them: PointKeyframeAnimation
 * when the first keyframe is static, SplitPointKeyframeAnimation otherwise.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class KeyframeList implements AnimatableValue<PointF, PointF> {
    private final List<Keyframe<PointF>> keyframes;

    public KeyframeList(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        // Reads get(0), so the list must not be empty when an animation is created.
        if (keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(keyframes);
        } else {
            return new SplitPointKeyframeAnimation(keyframes);
        }
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Static only when there is exactly one keyframe and that keyframe is itself static; an
        // empty list gives false.
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }
}
