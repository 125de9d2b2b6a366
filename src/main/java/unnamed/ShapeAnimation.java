/*
 * Turns shape keyframes into a Path for each progress value, reusing one shape and one Path on
 * every call.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class ShapeAnimation extends KeyframeAnimation<com.airbnb.lottie.model.content.h, Path> {

    private final com.airbnb.lottie.model.content.h tempShape = new com.airbnb.lottie.model.content.h();
    private final Path tempPath = new Path();

    public ShapeAnimation(List<Keyframe<com.airbnb.lottie.model.content.h>> keyframes) {
        super(keyframes);
    }

    @Override
    public Path getValue(Keyframe<com.airbnb.lottie.model.content.h> keyframe, float keyframeProgress) {
        com.airbnb.lottie.model.content.h startShape = keyframe.startValue;
        com.airbnb.lottie.model.content.h endShape = keyframe.endValue;
        tempShape.c(startShape, endShape, keyframeProgress);
        ClampUtils.shapeToPath(tempShape, tempPath);
        // Every call returns the same Path object, so a caller that keeps it must copy it before
        // the next getValue.
        return tempPath;
    }
}
