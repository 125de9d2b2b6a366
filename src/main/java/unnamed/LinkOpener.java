package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Opens a link outside the browser: in the app that handles it (a store link in the store).
 */
public final class LinkOpener {
    private static final LinkOpener instance = new LinkOpener();

    @NonNull
    public static LinkOpener getInstance() {
        return instance;
    }

    public void openLink(@NonNull Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
