/*
 * Unsubscribes the given Subscription and does nothing for null.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class SubscriptionUtils {
    public static void unsubscribe(@Nullable Subscription subscriber) {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
