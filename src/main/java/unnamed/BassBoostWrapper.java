/*
 * Wraps an Android BassBoost effect bound to one audio session and forwards the enable, strength
 * and release calls to it.
 */
package unnamed;

import android.media.audiofx.BassBoost;

public final class BassBoostWrapper {

  private final BassBoost bassBoost;

  public BassBoostWrapper(int audioSessionId) {
    // The first argument is the effect priority, here 0; the effect attaches to the given session
    // id.
    bassBoost = new BassBoost(0, audioSessionId);
  }

  public boolean isEnabled() {
    return bassBoost.getEnabled();
  }

  public short getStrength() {
    return bassBoost.getRoundedStrength();
  }

  public boolean isStrengthSupported() {
    return bassBoost.getStrengthSupported();
  }

  public void release() {
    bassBoost.release();
  }

  public int setEnabledStatus(boolean enabled) {
    // Returns the AudioEffect status code from setEnabled, not a boolean.
    return bassBoost.setEnabled(enabled);
  }

  public void setStrength(short strength) {
    bassBoost.setStrength(strength);
  }

}
