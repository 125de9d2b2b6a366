/*
 * Declares reads of string and int values by key, with defaults.
 */
package unnamed;

public interface PreferenceReader {
  String getString(String key, String defValue);

  int getInt(String key, int defValue);
}
