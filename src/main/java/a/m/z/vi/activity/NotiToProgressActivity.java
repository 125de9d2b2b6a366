package a.m.z.vi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import unnamed.NotiActionEvent;

/**
 * Opened by a tap on a download's progress notification: shows the downloading page of the
 * downloads screen (brought forward when it is already open) and closes.
 */
public class NotiToProgressActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openDownloads(this, 0);
        finish();
    }

    static void openDownloads(Activity activity, int position) {
        Intent intent = new Intent(activity, DownloadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        EventBus.getDefault().post(new NotiActionEvent(position));
    }
}
