package unnamed;

/**
 * Whether the browser screen has a session running.
 */
public final class SessionState {
    public static boolean started = false;
}
