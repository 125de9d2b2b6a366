package unnamed;

import androidx.annotation.NonNull;

/**
 * String Builder Utils
 */

public class StringBuilderUtils {

    public static boolean contains(@NonNull StringBuilder source, @NonNull String target) {

        return source.indexOf(target) >= 0;
    }

    /**
     * Unequal lengths return early, so the loop never indexes past either string.
     */
    public static boolean contentEquals(@NonNull StringBuilder source, @NonNull String target) {

        final int length = source.length();
        if (length != target.length()) {

            return false;
        }

        for(int i = 0; i < length; i++) {
            if(source.charAt(i) != target.charAt(i)) {

                return false;
            }
        }

        return true;
    }

    public static boolean isEmpty(@NonNull StringBuilder source) {

        return source.length() == 0;
    }

    public static void replaceFirst(@NonNull StringBuilder source, @NonNull String target, @NonNull String result) {

        // Only the first occurrence is replaced. An empty target inserts result at the start.
        final int index = source.indexOf(target);
        if(index >= 0) {
            source.replace(index, index + target.length(), result);
        }
    }

    public static boolean startsWith(@NonNull StringBuilder source, @NonNull String target) {

        // Scans the whole builder, and is true only if the first match is at 0. An empty target
        // always gives true.
        return source.indexOf(target) == 0;
    }

    @NonNull
    public static StringBuilder substring(@NonNull StringBuilder source,
                                          int start, int end) {
        // The tail is cut first so start still counts from the original beginning. The source
        // builder is not modified.
        StringBuilder result = new StringBuilder(source);

        // Remove last part.
        result.replace(end, source.length(), "");

        // Remove first part.
        result.replace(0, start, "");

        return result;
    }

    /**
     * Trims in place and removes only the space character, not tabs or newlines.
     */
    public static void trim(@NonNull StringBuilder source) {
        int firstIndex;
        int lastIndex;
        while ((firstIndex = source.indexOf(" ")) == 0) {
            source.replace(firstIndex, firstIndex + " ".length(), "");
        }
        while (source.length() > 0
                && (lastIndex = source.lastIndexOf(" ")) == source.length() - " ".length()) {
            source.replace(lastIndex, lastIndex + " ".length(), "");
        }
    }
}
