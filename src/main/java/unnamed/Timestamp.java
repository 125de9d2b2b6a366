/*
 * Mutable holder of one public long, read and written directly.
 */
package unnamed;

public class Timestamp {

    public long millis;
}
