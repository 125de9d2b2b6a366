/*
 * Compares the remote config value with two cipher-supplied keys and passes the matching mapped
 * value, or "" when neither matches, to MediaReporter.reportIfNotEmpty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

public class PreferenceApplier {

    public static void applyStoredValue(Context context) {

        String remoteCfg = RemoteConfigCache.getRemoteValue(context);
        String preferredValue = TextUtils.equals(StringCipher.decrypt(""), remoteCfg) ? StringCipher.decrypt("") : TextUtils.equals(StringCipher.decrypt(""), remoteCfg) ? StringCipher.decrypt("") : "";
        MediaReporter.reportIfNotEmpty(context, preferredValue);
    }
}
