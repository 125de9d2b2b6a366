package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Asks to show a dialog over an activity (SupportDialogHelper): the callback runs once the
 * activity is on screen (at once when it already is), and never for an activity that is finishing
 * or destroyed first.
 */
public class ConsentDialogHelper {

    public interface ShowCallback {
        void show();
    }

    /**
     * source names the page the dialog is about; it is logged by the dialog itself.
     */
    public void request(final FragmentActivity activity, String source, final ShowCallback callback) {
        if (activity == null || callback == null || activity.isFinishing()) {
            return;
        }
        final Lifecycle lifecycle = activity.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            callback.show();
            return;
        }
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    lifecycle.removeObserver(this);
                    if (!activity.isFinishing()) {
                        callback.show();
                    }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                }
            }
        });
    }
}
