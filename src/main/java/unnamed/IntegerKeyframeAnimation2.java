/*
 * Animates integer keyframes by passing start and end values to ColorBlender.blendColors at the
 * current progress. An installed value callback can override the result, and both computeValue and
 * getValue route through interpolateValue.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation2 extends BaseKeyframeAnimation<Integer> {

    public IntegerKeyframeAnimation2(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    Integer computeValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }

    public int getValue() {
        return interpolateValue(getCurrentKeyframe(), getCurrentProgress());
    }
    /**
     * Throws when either end value is null. Otherwise a non-null callback result wins; failing
     * that, progress is clamped to 0..1 before blending, so 1.3 blends as 1 and -0.2 as 0.
     */
    public int interpolateValue(Keyframe<Integer> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        int startValue = keyframe.startValue;
        int endValue = keyframe.endValue;

        if (valueCallback != null) {
            Integer value = valueCallback.evaluate(keyframe.startFrame, keyframe.endFrame, startValue, endValue, progress, getStartProgress(), getEndProgress());
            if (value != null) {
                return value;
            }
        }
        return ColorBlender.blendColors(ClampUtils.clamp(progress, 0, 1), startValue, endValue);
    }

}
