package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Glide.with(Fragment) for androidx fragments, which Glide 3 does not know: the fragment's
 * requests start, stop and are cleared with the fragment, as Glide does for its own fragment
 * types.
 */
public class GlideFragments {

    private static final WeakHashMap<Fragment, RequestManager> managers = new WeakHashMap<>();

    public static RequestManager with(@NonNull Fragment fragment) {
        RequestManager manager = managers.get(fragment);
        if (manager == null) {
            FragmentLifecycle lifecycle = new FragmentLifecycle(fragment);
            manager = new RequestManager(fragment.requireContext().getApplicationContext(), lifecycle,
                    Collections::emptySet);
            managers.put(fragment, manager);
        }
        return manager;
    }

    private static class FragmentLifecycle implements com.bumptech.glide.manager.Lifecycle, LifecycleEventObserver {
        private final Fragment fragment;
        private final Set<LifecycleListener> listeners = Collections.synchronizedSet(new HashSet<>());

        FragmentLifecycle(Fragment fragment) {
            this.fragment = fragment;
            fragment.getLifecycle().addObserver(this);
        }

        @Override
        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
            Lifecycle.State state = fragment.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                listener.onDestroy();
            } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
                listener.onStart();
            } else {
                listener.onStop();
            }
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            LifecycleListener[] current;
            synchronized (listeners) {
                current = listeners.toArray(new LifecycleListener[0]);
            }
            if (event == Lifecycle.Event.ON_START) {
                for (LifecycleListener l : current) {
                    l.onStart();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                for (LifecycleListener l : current) {
                    l.onStop();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                for (LifecycleListener l : current) {
                    l.onDestroy();
                }
                source.getLifecycle().removeObserver(this);
                managers.remove(fragment);
            }
        }
    }
}
