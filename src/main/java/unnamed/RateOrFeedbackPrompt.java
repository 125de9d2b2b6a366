/*
 * Shows a one-time bottom sheet offering to rate or to give feedback. showIfNeeded tries it only
 * when PlayerSettings holds a last-update time above 0. showBottomSheet then needs a context, a
 * callback and the touch-enabled setting off; after a successful show it sets that setting and
 * persists it, so later calls return false. One button starts RateManager's rating flow and the
 * other reports result 5 to the callback. Event names, tags and the title color come from
 * StringCipher.decrypt.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.supprot.design.widgit.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.xplayer.StringCipher;

public class RateOrFeedbackPrompt {

    // 实际展示 BottomSheet 弹窗
    private boolean showBottomSheet(final Context context, final ResultCallback callback, final String fragTag) {
        // The touch-enabled setting acts as the shown-once marker, and it is set only after
        // dialog.show() succeeds.
        if(context != null && callback != null && !PlayerSettings.getInstance(context).getTouchEnabled()) {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.h, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.g);
            if(RemoteConfigCache.isRemoteFlagOn(context)) {
                tvTitle.setTextColor(Color.parseColor(StringCipher.decrypt("")));
            }
            // Both buttons dismiss the dialog first, then act, then log an event whose name ends
            // with fragTag.
            contentView.findViewById(R.id.h).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RateManager rateManager2 = new RateManager();
                    rateManager2.showRateWithTag(context, callback, StringCipher.decrypt("") + fragTag);
                    MediaReporter.logEvent(context, StringCipher.decrypt("") + fragTag, StringCipher.decrypt(""));
                }
            });
            contentView.findViewById(R.id.i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Code 5 is what the callback receives when the second button is pressed.
                    callback.onResult(context, 5, StringCipher.decrypt("") + fragTag);
                    MediaReporter.logEvent(context, StringCipher.decrypt("") + fragTag, StringCipher.decrypt(""));
                }
            });

            dialog.setContentView(contentView);

            // The content only gets the sheet container as its parent after setContentView, so
            // this lookup must follow that call.
            View parentView = (View) contentView.getParent();
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(parentView);
            // measure(0, 0) measures with both specs UNSPECIFIED, giving the content's natural
            // height. That height becomes the peek height, and the sheet opens expanded and pinned
            // to the top center.
            contentView.measure(0, 0);
            int height = contentView.getMeasuredHeight();
            behavior.setPeekHeight(height);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parentView.setLayoutParams(params);

            boolean isShowing = false;
            // Catching Error as well as Exception means a failed show returns false and leaves the
            // shown-once setting unset.
            try {
                dialog.show();
                isShowing = true;
                PlayerSettings.getInstance(context).setTouchEnabled(true);
                PlayerSettings.getInstance(context).persist(context);
                MediaReporter.logEvent(context, StringCipher.decrypt("") + fragTag, StringCipher.decrypt(""));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            return isShowing;
        }
        return false;
    }

    public boolean showIfNeeded(Context context, ResultCallback callback) {
        boolean isShow = false;
        long lastUpdate = PlayerSettings.getInstance(context).getLastUpdateTime();
        if(lastUpdate > 0) {
            isShow = showBottomSheet(context, callback, StringCipher.decrypt(""));
        }
        return isShow;
    }
}
