/*
 * trackEvent takes two strings and does nothing, because its body is empty.
 */
package unnamed;

public class EventTracker {

    public static void trackEvent(final String payload, final String eventData) {}
}
