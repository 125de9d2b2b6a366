package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The settings file RemoteSettings reads: assets/settings.json, shipped with the app. When the
 * system property "site.rules" names a file, that file is read instead (site rules for a site
 * on this machine).
 */
public class SettingsStore {
    static final String ASSET = "settings.json";

    /** The file the settings come from: the "site.rules" file, or "" for the shipped asset. */
    public static String getSource() {
        String path = System.getProperty("site.rules");
        return TextUtils.isEmpty(path) ? "" : path;
    }

    /** The settings JSON, "{}" when it cannot be read. */
    public static String readJson(Context context) {
        String source = getSource();
        try (InputStream in = source.isEmpty() ? context.getAssets().open(ASSET) : new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
