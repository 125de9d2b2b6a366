/*
 * Holds DocumentData keyframes in the base class and, on request, wraps those same keyframes in a
 * new DocumentAnimation.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentKeyframeAnimation extends BaseDocumentKeyframeAnimation<DocumentData, DocumentData> {
    public DocumentKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override
    public DocumentAnimation createAnimation() {
        return new DocumentAnimation(keyframes);
    }
}
