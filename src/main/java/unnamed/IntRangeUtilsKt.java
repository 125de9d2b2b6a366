package unnamed;

class IntRangeUtilsKt extends ProgressionBase {
    // Coerces i to be at least i2.
    public static int minInt(int i, int i2) {
        return i < i2 ? i2 : i;
    }

    // Coerces j to be at least j2.
    public static long minLong(long j, long j2) {
        return j < j2 ? j2 : j;
    }

    // Coerces i to be at most i2.
    public static int maxInt(int i, int i2) {
        return i > i2 ? i2 : i;
    }

    // Coerces j to be at most j2.
    public static long maxLong(long j, long j2) {
        return j > j2 ? j2 : j;
    }

    public static int coerceInRange(int i, int i2, int i3) {
        if (i2 <= i3) {
            return i < i2 ? i2 : i > i3 ? i3 : i;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Cannot coerce value to an empty range: maximum ");
        sb.append(i3);
        sb.append(" is less than minimum ");
        sb.append(i2);
        sb.append('.');
        throw new IllegalArgumentException(sb.toString());
    }

    public static IntRange intUntil(int i, int i2) {
        return i2 <= Integer.MIN_VALUE ? IntRange.Companion.empty() : new IntRange(i, i2 - 1);
    }

    public static IntProgression intDownTo(int i, int i2) {
        return IntProgression.Companion.create(i, i2, -1);
    }
}
