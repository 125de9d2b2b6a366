package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user as toasts; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
public class MessageUtils {

    public static void showToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, String message, int duration) {
        showToast(context, message, duration);
    }
}
