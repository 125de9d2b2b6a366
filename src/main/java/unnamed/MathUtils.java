/*
 * Static pass-throughs to IntRangeUtilsKt, which this class also extends. Each method forwards its
 * arguments unchanged to the same-named method there and returns its result.
 */
package unnamed;

public final class MathUtils extends IntRangeUtilsKt {
    public static int maxInt(int a, int b) {
        return IntRangeUtilsKt.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return IntRangeUtilsKt.maxLong(a, b);
    }

    public static int minInt(int a, int b) {
        return IntRangeUtilsKt.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return IntRangeUtilsKt.minLong(a, b);
    }

    public static int coerceInRange(int n, int lowest, int highest) {
        return IntRangeUtilsKt.coerceInRange(n, lowest, highest);
    }

    public static IntProgression intDownTo(int start, int end) {
        return IntRangeUtilsKt.intDownTo(start, end);
    }

    public static IntRange2 intUntil(int start, int end) {
        return IntRangeUtilsKt.intUntil(start, end);
    }
}
