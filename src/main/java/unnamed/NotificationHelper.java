/*
 * Lazily created singleton that opens the system notification settings for this app and reports
 * whether its notifications are enabled. The settings intent differs by platform version, and its
 * action, category and extra names come from StringCipher.decrypt.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.torsavia.xplayer.StringCipher;

public class NotificationHelper {

    private static NotificationHelper instance;
    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;

    }

    public void openNotificationSettings(Context context) {
        // Android 8 and later pass only the package name; Android 5 through 7.1 also pass the
        // app's uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8
            Intent intent = new Intent();
            intent.setAction(StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""), context.getPackageName());
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            //Android 5
            intent.setAction(StringCipher.decrypt(""));
            intent.putExtra(StringCipher.decrypt(""), context.getPackageName());
            intent.putExtra(StringCipher.decrypt(""), context.getApplicationInfo().uid);
            context.startActivity(intent);
        } else {
            // On Android 4.4 the intent gets a category and a data URI made from a decrypted
            // prefix and the package name; below 4.4 no activity is started.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                //Android 4.4
                intent.setAction(StringCipher.decrypt(""));
                intent.addCategory(StringCipher.decrypt(""));
                intent.setData(Uri.parse(StringCipher.decrypt("") + context.getPackageName()));
                context.startActivity(intent);
            }

        }
    }

    public boolean isNotificationEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }


}
