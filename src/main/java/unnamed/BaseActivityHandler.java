package unnamed;

/**
 * Base of the ad handlers that act on an activity (ActivityStub, held by AdManagerHolder).
 */
public abstract class BaseActivityHandler {
}
