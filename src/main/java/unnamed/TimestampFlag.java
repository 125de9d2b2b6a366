/*
 * Mutable pair of a long timestamp and a boolean flag, both set by the constructor.
 */
package unnamed;

public class TimestampFlag {
  public long timestamp = 0;
  public boolean enabled = false;

  public TimestampFlag(long timestamp, boolean enabled) {
    this.timestamp = timestamp;
    this.enabled = enabled;
  }
}
