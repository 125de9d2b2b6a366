package unnamed;

import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.activity.FeedbackActivity;

import androidx.annotation.NonNull;

import a.m.z.vi.activity.PromotoActivity;

/**
 * Where a prompt or a link of the browser leads: 0 the recommended sites; 3 (after the rate
 * dialog), 4 (a site that is not supported) and 5 (the feedback prompt) the feedback form.
 */
public class SupportNavigator implements ResultCallback {

    @Override
    public void onResult(Context context, int resultCode, String value) {
        navigate(context, resultCode, value);
    }

    public void navigate(@NonNull Context context, int code, String value) {
        Intent intent;
        if (code == 0) {
            intent = new Intent(context, PromotoActivity.class);
        } else if (code == 3 || code == 4 || code == 5) {
            intent = new Intent(context, FeedbackActivity.class);
        } else {
            return;
        }
        context.startActivity(intent);
    }
}
