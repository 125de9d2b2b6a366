package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AnimatorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps animated property names to their MotionTiming, built from animator resources.
 */
public class MotionSpec {
    private final SimpleArrayMap<String, MotionTiming> timings = new SimpleArrayMap<>();

    public MotionSpec() {
    }

    /**
     * Only ObjectAnimator is accepted, because its property name is the key. A later animator for
     * the same property replaces the earlier timing.
     */
    private static void addAnimatorTiming(MotionSpec spec, Animator animator) {
        if(animator instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator)animator;
            spec.setTiming(objectAnimator.getPropertyName(), MotionTiming.createFromAnimator(objectAnimator));
        } else {
            throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
        }
    }

    @Nullable
    public static MotionSpec createFromAttributes(Context context, TypedArray attributes, @StyleableRes int animatorSpecId) {
        // Returns null when the attribute is missing or holds resource id 0.
        if(attributes.hasValue(animatorSpecId)) {
            int id = attributes.getResourceId(animatorSpecId, 0);
            if(id != 0) {
                return createFromResource(context, id);
            }
        }

        return null;
    }

    @Nullable
    public static MotionSpec createFromResource(Context context, @AnimatorRes int id) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, id);
            // Only the set's direct children are used. A nested set makes addAnimatorTiming throw,
            // and the catch below turns that into null.
            if(animator instanceof AnimatorSet) {
               return createFromAnimators(((AnimatorSet) animator).getChildAnimations());
            } else if (animator != null) {
                List<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return createFromAnimators(animators);
            }
        } catch (Exception e) {
            // Any failure, including a non-ObjectAnimator child, leads to a null return.
            String message = "Can't load animation resource ID #0x" + Integer.toHexString(id);
        }

        return null;
    }

    private static MotionSpec createFromAnimators(List<Animator> animators) {
        MotionSpec spec = new MotionSpec();
        int animatorsSize = animators.size();
        for (int i = 0; i < animatorsSize; ++i) {
            Animator animator = (Animator) animators.get(i);
            addAnimatorTiming(spec, animator);
        }

        return spec;
    }

    /**
     * Throws IllegalArgumentException when the name has no timing, including a name mapped to
     * null.
     */
    public MotionTiming getTiming(String name) {
        if (!this.hasTiming(name)) {
            throw new IllegalArgumentException();
        } else {
            return (MotionTiming) this.timings.get(name);
        }
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other != null && MotionSpec.class == other.getClass()) {
            MotionSpec that = (MotionSpec)other;
            // Equality depends only on the timing map.
            return this.timings.equals(that.timings);
        } else {
            return false;
        }
    }

    /**
     * Latest end among all timings. Timings of (delay 100, duration 200) and (0, 250) give 300. An
     * empty spec gives 0.
     */
    public long getTotalDuration() {
        long maxDuration = 0L;
        int timingsSize = this.timings.size();
        for(int i = 0; i < timingsSize; ++i) {
            MotionTiming timing = (MotionTiming)this.timings.valueAt(i);
            long timingEnd = timing.getDelay() + timing.getDuration();
            maxDuration = Math.max(maxDuration, timingEnd);
        }

        return maxDuration;
    }

    public boolean hasTiming(String name) {
        // A name mapped to null counts as absent.
        return this.timings.get(name) != null;
    }

    /**
     * A null timing is stored, but hasTiming then reports false for it.
     */
    public void setTiming(String name, @Nullable MotionTiming spec) {
        this.timings.put(name, spec);
    }

    @Override
    public int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public String toString() {
        // The identity hash tells apart instances whose timings are equal.
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
