/*
 * Gives callers an Activity on demand. The first request starts CommonAdActivity and returns the
 * caller itself. The started activity stores itself in a static field and finishes at once, so
 * later requests get that stored instance.
 */
package android.supprot.design.widgit.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsavia.xplayer.StringCipher;

public class CommonAdActivity extends AppCompatActivity {

    private static CommonAdActivity instance;

    public static Activity getInstanceOrLaunch(Activity activity) {
        if (instance == null) {
            launchSelf(activity);
            return activity;
        }

        return instance;
    }

    private static void launchSelf(Context context) {
        Intent intent = new Intent();
        // Marks the launch with a boolean extra whose key comes from StringCipher.
        intent.putExtra(StringCipher.decrypt(""), true);
        // The component is built from the application context, so the target resolves to this
        // app's CommonAdActivity.
        intent.setComponent(new ComponentName(context.getApplicationContext(), CommonAdActivity.class));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        finish();
    }
}
