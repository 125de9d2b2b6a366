package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Texts the app ships in its assets: the secondary one is the built-in history list
 * (HistoryManager), the tertiary one a JSON object of names (RemoteConfigCache). A missing asset
 * reads as an empty text.
 */
public class AssetJsonLoader {

    static final String SECONDARY = "secondary.json";
    static final String TERTIARY = "tertiary.json";

    public static String loadSecondaryJson(Context context) {
        return load(context, SECONDARY);
    }

    public static String loadTertiaryJson(Context context) {
        return load(context, TERTIARY);
    }

    private static String load(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
