/*
 * Implements the Lottie logger interface without producing any output. c, which d calls, records
 * each distinct message in a static set shared by all instances; a and logDebug, which b calls,
 * only read the debug flag.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class SilentLogger implements com.airbnb.lottie.i {
    private static final Set<String> loggedMessages = new HashSet<>();

    @Override
    public void a(String message, Throwable e) {
        // only reads the debug flag; nothing is logged
        boolean enabled = com.airbnb.lottie.c.a;
    }

    @Override
    public void b(String message) {
        logDebug(message, null);
    }

    @Override
    public void c(String message, Throwable e) {

        // The set is never cleared, so a message is added only once for the whole process.
        if (loggedMessages.contains(message)) {
            return;
        }
        loggedMessages.add(message);
    }

    @Override
    public void d(String message) {
        c(message, null);
    }

    public void logDebug(String message, Throwable e) {
        // only reads the debug flag; nothing is logged
        boolean enabled = com.airbnb.lottie.c.a;
    }
}
