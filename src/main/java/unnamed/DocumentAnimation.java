/*
 * Animates text documents without interpolation: getValue ignores the progress and returns the
 * keyframe's start value, so the text changes in steps.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentAnimation extends BaseKeyframeAnimation<DocumentData> {
  public DocumentAnimation(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override DocumentData getValue(Keyframe<DocumentData> keyframe, float keyframeProgress) {
    return keyframe.startValue;
  }
}
