/*
 * Reports whether more than the given minutes have passed since a millisecond timestamp.
 */
package android.supprot.design.hosting;

public class CacheExpiry {
    public static boolean isExpired(long time, int minute) {
        return System.currentTimeMillis() - time > ((long) minute) * 60 * 1000;
    }
}
