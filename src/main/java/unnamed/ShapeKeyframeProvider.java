/*
 * Wraps a list of keyframes of type c. Each createAnimation call returns a new
 * ShapeKeyframeAnimation built from the inherited keyframes field.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeProvider extends BaseDocumentKeyframeAnimation<com.airbnb.lottie.model.content.c, com.airbnb.lottie.model.content.c> {


    public ShapeKeyframeProvider(List<Keyframe<com.airbnb.lottie.model.content.c>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<com.airbnb.lottie.model.content.c, com.airbnb.lottie.model.content.c> createAnimation() {
        return new ShapeKeyframeAnimation(keyframes);
    }

}
