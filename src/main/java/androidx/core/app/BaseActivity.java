package androidx.core.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens that tracks whether one of them is in the foreground: the download
 * notifier only adds sound and the open button to a finished download's notification while none
 * is.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static boolean isVisible;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }
}
