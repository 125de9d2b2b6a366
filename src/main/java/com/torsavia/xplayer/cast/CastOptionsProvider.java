/*
 * Supplies the Cast framework's options: the receiver app id, a media notification with rewind,
 * play/pause, forward and stop-casting buttons, and ExpandedControlsActivity as the screen that
 * both the notification and the expanded controller open.
 */
package com.torsavia.xplayer.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        List<String> actions = new ArrayList<>();
        actions.add("com.google.android.gms.cast.framework.action.REWIND");
        actions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        actions.add("com.google.android.gms.cast.framework.action.FORWARD");
        actions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");
        NotificationOptions.Builder notificationBuilder = new NotificationOptions.Builder();
        // The indices point into the actions list, so the compact notification shows
        // TOGGLE_PLAYBACK (1) and STOP_CASTING (3).
        notificationBuilder.setActions(actions, new int[]{1, 3});
        // Rewind and forward each jump 30000 ms, which is 30 seconds.
        notificationBuilder.setSkipStepMs(30000L);
        notificationBuilder.setTargetActivityClassName(ExpandedControlsActivity.class.getName());
        return new CastOptions.Builder().setReceiverApplicationId("YOUR_CAST_APP_ID").setCastMediaOptions(new CastMediaOptions.Builder().setNotificationOptions(notificationBuilder.build()).setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName()).build()).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null means no session providers beyond the default Cast one.
        return null;
    }
}
