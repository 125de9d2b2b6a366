package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class AnimatedValue<T> {
    private final Evaluator<T> evaluator = new Evaluator<T>();
    @Nullable protected T value = null;

    public AnimatedValue(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue(Evaluator<T> evaluator) {
        return value;
    }

    @Nullable @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T evaluate(float startFrame, float endFrame, T startValue, T endValue, float scrubRatio, float localMin, float localMax) {
        Evaluator<T> evaluator = this.evaluator;
        evaluator.set(startFrame, endFrame, startValue, endValue, scrubRatio, localMin, localMax);
        return getValue(this.evaluator);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setListener(@Nullable KeyframeAnimation<?, ?> animation) {}
}
