/*
 * Shows a panel, inflated on first use, for adjusting either an XVideoView's audio delay or a
 * SubtitleTrack's delay, whichever was bound last. bindVideo or bindSubtitle sets the mode and
 * step size, then showPanel writes the current value into the text field. Every edit passes
 * through afterTextChanged, which parses the seconds and writes the negated value back to the
 * target. Holding either step button repeats a step every 100 ms through main-thread handler
 * messages. The panel hides itself after 12 seconds without interaction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.subtitle.SubtitleTrack;

import java.util.Locale;

import video.player.videoplayes.R;

public class DelayController implements View.OnTouchListener, TextWatcher {
    private View panel = null;
    private Activity activity;
    /**
     * Change per repeat, in milliseconds: 10 in audio mode and 100 in subtitle mode.
     */
    private int step;
    private EditText delayInput;
    private boolean destroyed;
    private Handler handler;
    /**
     * True after bindVideo and false after bindSubtitle. It selects the message codes, how text is
     * formatted, and which target receives the edits.
     */
    private boolean audioMode;
    private XVideoView videoView;
    private RecentMediaStorage.ExInfo exInfo;
    private SubtitleTrack subtitleTrack;

    public DelayController(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Drops messages that arrive after release or once the activity is finishing.
                if (destroyed || DelayController.this.activity == null || DelayController.this.activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // 6 and 12 are the auto-hide timers for subtitle mode and audio mode.
                    case 6:
                    case 12:
                        hidePanel();
                        break;
                    // 7 and 13 are the repeating step messages; arg1 carries the signed step in
                    // milliseconds.
                    case 7:
                    case 13:
                        if (delayInput != null) {
                            // Example in audio mode with text "0.25s" and arg1 10: 250 ms plus 10
                            // gives 260, shown as "0.26s". Rounding to whole milliseconds first
                            // keeps float error from building up across repeats. Subtitle mode
                            // writes the raw float, for example "1.1s".
                            float delay = parseSeconds(delayInput.getText(), 0f) * 1000.0f;
                            float newDelay = (Math.round(delay) + msg.arg1) / 1000.0f;
                            if (audioMode) {
                                delayInput.setText(String.format(Locale.ENGLISH, "%.2fs", newDelay));
                            } else {
                                delayInput.setText(newDelay + "s");
                            }
                            // Reposts itself with the same step, so holding the button keeps
                            // stepping every 100 ms until onTouch removes the message.
                            sendMessageDelayed(obtainMessage(msg.what, msg.arg1, msg.arg2), 100);

                            // Each step restarts the hide countdown, so the panel stays open while
                            // a button is held.
                            resetHideTimer();
                        }
                        break;
                }
            }
        };
    }


    /**
     * Accepts text with or without a trailing "s". Anything unparsable, such as an empty field or
     * a lone "-", gives defVal.
     */
    private static float parseSeconds(CharSequence sec, float defVal) {
        if (sec == null) return defVal;
        String secStr = sec.toString();
        if (secStr.endsWith("s")) {
            secStr = secStr.substring(0, secStr.length() - 1);
        }
        try {
            return Float.parseFloat(secStr);
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    /**
     * Removes the pending hide message for the current mode and, only while the panel is visible,
     * schedules a new one 12 seconds out.
     */
    private void resetHideTimer() {
        handler.removeMessages(audioMode ? 12: 6);
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(audioMode ? 12: 6, 12000);
        }
    }

    private void showPanel(float delay) {
        // The field shows the negated delay of the target, and afterTextChanged negates again when
        // applying. Zero is left alone so the field shows "0.0s" rather than "-0.0s".
        if (delay != 0.0f) {
            delay = -delay;
        }
        hidePanel();
        // The stub is inflated only once; later calls reuse the same panel, field and listeners.
        if (panel == null) {
            ViewStub stub = activity.findViewById(R.id.qi);
            panel = stub.inflate();
            // From here on, panel refers to this inner view, which is the one shown and hidden.
            panel = panel.findViewById(R.id.d5);
            delayInput = panel.findViewById(R.id.d6);

            panel.findViewById(R.id.d2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePanel();
                }
            });
            View mi = panel.findViewById(R.id.d0);
            View pl = panel.findViewById(R.id.d4);

            mi.setOnTouchListener(this);
            pl.setOnTouchListener(this);

            mi.setLongClickable(true);
            pl.setLongClickable(true);
            mi.setClickable(true);
            pl.setClickable(true);

            delayInput.addTextChangedListener(this);

        }
        // Setting the text triggers afterTextChanged. In audio mode the parsed value equals the
        // current delay, so the view is not changed. In subtitle mode the same delay is set again.
        delayInput.setText(delay + "s");
        panel.setVisibility(View.VISIBLE);
        resetHideTimer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After release, touches are consumed and ignored.
        if (destroyed) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first step is applied at once; the message then keeps reposting itself. The
                // d0 button adds the step and the other button subtracts it.
                handler.obtainMessage(audioMode ? 13 : 7, v.getId() == R.id.d0 ? step : -step, 0).sendToTarget();
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Removing the pending step message is what stops the repeat when the finger lifts
                // or the gesture is cancelled.
                handler.removeMessages(audioMode ? 13 : 7);
                v.setPressed(false);
                break;
        }
        // Consuming every event keeps the buttons' own click handling from running.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (destroyed) return;
        // NaN marks text that could not be parsed.
        float delay = parseSeconds(delayInput.getText(), Float.NaN);
        if (audioMode) {
            if (videoView != null) {
                // Audio mode applies unparsable text as 0, while subtitle mode ignores it and
                // keeps the previous delay.
                delay = Float.isNaN(delay) ? 0f : delay;
                delay = delay != 0.0f ? -delay: delay;
                if (delay != videoView.getAudioDelay()) {
                    videoView.setAudioDelay(delay);
                    if (exInfo != null) {
                        // The applied audio delay is also written into the bound ExInfo.
                        exInfo.audioDelay = delay;
                    }
                }
            }
        } else {
            if (subtitleTrack != null && !Float.isNaN(delay)) {
                delay = delay != 0.0f ? -delay: delay;
                // The subtitle delay is stored in whole milliseconds. For example, a field showing
                // "-1.25s" becomes 1.25 seconds, then 1250.
                subtitleTrack.setDelay(Math.round(delay * 1000.0f));
            }
        }
    }

    public void release() {
        // Clears pending messages and references; destroyed makes any remaining listener callbacks
        // return early.
        subtitleTrack = null;
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        activity = null;
        videoView = null;
    }

    public void hidePanel() {
        handler.removeMessages(6);
        handler.removeMessages(12);
        if (panel != null) {
            if (panel.getVisibility() != View.GONE) {
                panel.setVisibility(View.GONE);
                if (delayInput != null) {
                    // Hides the soft keyboard that editing the field may have opened.
                    InputMethodManager imm = (InputMethodManager) delayInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(delayInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public void bindVideo(XVideoView videoView, RecentMediaStorage.ExInfo exInfo) {
        // The mode and view are stored even when the view is null, but the panel is shown only for
        // a non-null view.
        audioMode = true;
        this.videoView = videoView;
        this.exInfo = exInfo;
        if (videoView == null) {
            return;
        }
        step = 10;
        showPanel(videoView.getAudioDelay());
    }

    public void bindSubtitle(SubtitleTrack subtitleTrack) {
        audioMode = false;
        this.subtitleTrack = subtitleTrack;
        if (subtitleTrack == null) return;
        step = 100;
        // The subtitle delay in milliseconds is converted to seconds for display; for example,
        // 1500 becomes 1.5.
        float delay = subtitleTrack.getDelay() / 1000.0f;
        showPanel(delay);
    }
}
