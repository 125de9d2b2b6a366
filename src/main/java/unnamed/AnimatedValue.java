/*
 * Holds a fixed value for keyframe evaluation: evaluate loads the frame range, endpoint values and
 * progress into one reused LottieFrameInfo and then asks getValue, which here ignores that info
 * and returns the stored value, so subclasses can override getValue to compute from the frame
 * data.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class AnimatedValue<T> {
    private final LottieFrameInfo<T> evaluator = new LottieFrameInfo<T>();
    @Nullable protected T value = null;

    public AnimatedValue(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue(LottieFrameInfo<T> evaluator) {
        return value;
    }

    @Nullable @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T evaluate(float startFrame, float endFrame, T startValue, T endValue, float scrubRatio, float localMin, float localMax) {
        // The same info object is overwritten on every call before getValue reads it.
        LottieFrameInfo<T> evaluator = this.evaluator;
        evaluator.set(startFrame, endFrame, startValue, endValue, scrubRatio, localMin, localMax);
        return getValue(this.evaluator);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setListener(@Nullable BaseKeyframeAnimation<?, ?> animation) {}
}
