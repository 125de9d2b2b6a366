package a.m.z.vi.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by a tap on a finished download's notification: shows the finished page of the
 * downloads screen and closes.
 */
public class NotiToFinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotiToProgressActivity.openDownloads(this, 1);
        finish();
    }
}
