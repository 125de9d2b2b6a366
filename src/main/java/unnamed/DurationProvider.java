package unnamed;

/**
 * Supplies a duration in microseconds.
 */
public interface DurationProvider {
    long getDurationUs();
}
