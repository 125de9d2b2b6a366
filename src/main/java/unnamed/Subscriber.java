package unnamed;

import androidx.annotation.NonNull;

/**
 * The task side of a subscription: told when the work starts and when it fails.
 */
public interface Subscriber extends Subscription {
    void onStart();

    void onError(@NonNull Throwable throwable);
}
