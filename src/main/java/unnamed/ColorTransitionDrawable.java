package unnamed;

import a.m.z.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ColorTransitionDrawable extends TransitionDrawable {

    /**
     * Tracks direction so repeated start or reverse calls do not restart the animation. It starts
     * false, so a reverse before any start is ignored.
     */
    private boolean forward;

    public ColorTransitionDrawable(@NonNull Context context) {
        super(new Drawable[] {
                new ColorDrawable(ContextCompat.getColor(context,
                        R.color.transition_start)),
                new ColorDrawable(ThemeUtils.getAttrColor(context,
                        R.attr.transitionEndColor))
        });
    }

    @Override
    public void reverseTransition(int duration) {

        if (forward) {
            super.reverseTransition(duration);
        }

        forward = false;
    }

    @Override
    public void startTransition(int duration) {
        if (!forward) {
            super.startTransition(duration);
        }

        forward = true;
    }
}
