/*
 * Interpolates PointF values between keyframes. An installed value callback may supply the result;
 * otherwise start and end are blended linearly into a single reused PointF.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF> {
  // To prevent allocations, cache the return type of this animation and return it in getValue.
  private final PointF reusablePointF = new PointF();

  public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
    super(keyframes);
  }

  @Override public PointF getValue(Keyframe<PointF> keyframe,
      float keyframeProgress) {
    // Both ends are needed to interpolate, so either one missing throws.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    PointF startValue = keyframe.startValue;
    PointF endValue = keyframe.endValue;

    if (valueCallback != null) {
      PointF value =
          valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startValue, endValue,
              keyframeProgress, getLinearCurrentKeyframeProgress(),
              getInterpolatedCurrentKeyframeProgress());

      // A null from the callback falls through to the default linear blend.
      if (value != null) {
        return value;
      }
    }
    // Linear interpolation between the start and end points
    reusablePointF.set(startValue.x + (endValue.x - startValue.x) * keyframeProgress,
        startValue.y + keyframeProgress * (endValue.y - startValue.y));
    // The same instance is returned on every call, so a caller that keeps it across frames must
    // copy it. Progress 0.25 from (0,0) to (8,4) gives (2,1).
    return reusablePointF;
  }
}
