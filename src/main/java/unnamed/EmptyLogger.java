/*
 * Offers static warning, debug and error logging methods whose bodies are empty, so every call
 * returns without any effect.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmptyLogger {
    public static void logWarning(@Nullable String tag, @NonNull String message) {
    }

    public static void logDebugMessage(@NonNull String message) {
    }

    public static void logError(@Nullable String tag, @NonNull String message) {
    }
}
