/*
 * Shows a centred popup with a seek bar that sets the subtitle scale in 5% steps from 50%,
 * reporting user moves through OnSizeChangedListener. Playback is paused while the popup is open
 * and resumed on dismiss if it was playing, unless the activity is finishing.
 */
package com.torsavia.xplayer.subtitle;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsavia.inplayer.widget.PlaybackControl;

import unnamed.DensityUtil;
import unnamed.ProgressDrawables;

import video.player.videoplayes.R;

public class SubtitleSizeDialog {
    // Progress steps of 5% starting at 50%
    private static float progressToScale(int value) {
        // Example: progress 10 gives (50 + 50) / 100 = 1.0, and progress 0 gives 0.5.
        return (50 + value * 5) / 100F;
    }

    private static int scaleToProgress(float value) {
        // Rounds to the nearest step, e.g. 1.02 gives 10.
        return Math.round((value * 100F - 50) / 5);
    }

    public static void showSizePopup(final Activity activity, final PlaybackControl playback,
                                     float initialSize, final OnSizeChangedListener listener) {
        final boolean wasPlaying = playback.pauseIfPlaying();
        View view = LayoutInflater.from(activity).inflate(R.layout.fq, null, false);
        final TextView label = view.findViewById(R.id.a1v);
        SeekBar seekBar = view.findViewById(R.id.a44);
        ProgressDrawables.applyThumb(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves reach the listener. The label also updates on the programmatic
                // setProgress below, which shows the initial value.
                if (fromUser) {
                    listener.onSizeChanged(progressToScale(progress));
                }
                // Same mapping as progressToScale, shown as a percent, e.g. progress 6 shows 80%.
                label.setText((50 + progress * 5) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar.setProgress(scaleToProgress(initialSize));

        // Focusable and 300 dp wide. The close icon and every other dismissal run the same dismiss
        // listener.
        final PopupWindow popupWindow = new PopupWindow(view, DensityUtil.dpToPx(activity, 300F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((ImageView) view.findViewById(R.id.ic)).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> {
            // No resume once the activity is finishing.
            if (activity.isFinishing()) return;

            if (wasPlaying) {
                playback.resume(0);
            }
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(float scale);
    }
}
