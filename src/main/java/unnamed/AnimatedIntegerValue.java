/*
 * Stores integer keyframes through the base class, and each createAnimation call builds a new
 * IntegerKeyframeAnimation2 over that same list.
 */
package unnamed;

import java.util.List;

public class AnimatedIntegerValue extends BaseDocumentKeyframeAnimation<Integer, Integer> {
    public AnimatedIntegerValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimator<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimation2(keyframes);
    }
}
