/*
 * Draws a text overlay over a video view: a remaining-time label and a second label with clock
 * and/or battery level, chosen by bit flags read from AppPrefs once at construction. attach finds
 * or creates the container and labels inside a parent. setVisible then starts or stops updates:
 * the text is refreshed at once, and a main-thread Runnable reposts itself after the delay that
 * updateText computes. Battery values arrive through a broadcast receiver. pause, resume and
 * release tie the handler callbacks and receiver registration to the host lifecycle. The static
 * settings dialog edits the same preferences, but an existing instance keeps the flags it read.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.inplayer.widget.XVideoView;
import com.torsavia.xplayer.application.AppContext;

import java.text.DateFormat;
import java.util.Date;

import video.player.videoplayes.R;

public class OverlayInfo {

    private final Activity activity;
    // Bit flags: 1 = remaining time, 2 = clock, 4 = battery level
    private final int flags;
    /**
     * Fixed at construction, like flags, so a changed preference only takes effect in a new
     * instance.
     */
    private final boolean bottomAligned;
    private DateFormat timeFormat;
    private FrameLayout container;
    private BroadcastReceiver batteryReceiver;
    private XVideoView videoView;
    private TextView remainingText;
    private TextView clockText;
    /**
     * Milliseconds until the next tick. updateText writes it, and it stays 0 until updateText
     * first sets the clock or remaining-time value.
     */
    private int delay;
    private boolean visible;
    private Handler handler;
    private Runnable updateTask;
    private boolean receiverRegistered;
    /**
     * Shown until the first battery broadcast arrives.
     */
    private int batteryLevel = 100;

    public OverlayInfo(Activity activity) {
        this.activity = activity;
        this.flags = AppPrefs.getInt("DFWEsdO6", 0);
        this.bottomAligned = AppPrefs.hasFlag("xybhGHSK");
    }

    private boolean isDisabled() {
        return flags == 0;
    }

    /**
     * Semi-transparent white 12sp text with 2dp vertical and 4dp horizontal padding. The gradient
     * runs from half-black to transparent, and its orientation flips with bottomAligned so the
     * dark end sits at the edge the label is placed on.
     */
    private static TextView createLabel(Context context, boolean bottomAligned) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xDDFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable grad = new GradientDrawable(bottomAligned ? GradientDrawable.Orientation.BOTTOM_TOP : GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x80000000, 0});
        textView.setBackground(grad);
        int paddingVertical = DensityUtil.dpToPx(context, 2.0F);
        int paddingHorizontal = paddingVertical * 2;
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        return textView;
    }

    /**
     * The receiver is created once and kept. The receiverRegistered guard stops a second
     * registration on repeat calls. A broadcast without a level extra counts as 0, and the label
     * is redrawn only on a changed level while visible.
     */
    private void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int newLevel = intent.getIntExtra("level", 0);
                    if (batteryLevel != newLevel) {
                        batteryLevel = newLevel;
                        if (visible) {
                            updateText();
                        }
                    }
                }
            };
        }
        if (!receiverRegistered) {
            activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
    }

    /**
     * Each helper is created once. updateText needs timeFormat, so attach calls this before any
     * clock or remaining-time update. The time format follows the device's 12/24-hour setting.
     */
    private void initHelpers() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (updateTask == null) {
            updateTask = () -> tick();
        }
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(AppContext.getAppContext());
        }
    }

    private boolean isFlagSet(int flag) {
        return hasFlag(flags, flag);
    }

    /**
     * True when any bit of mask is set in flags.
     */
    private static boolean hasFlag(int flags, int mask) {
        return (flags & mask) > 0;
    }

    /**
     * Also cancels the pending tick, so hiding or pausing stops both the timed updates and the
     * battery broadcasts.
     */
    private void unregisterBatteryReceiver() {
        if (handler != null) {
            handler.removeCallbacks(updateTask);
        }
        if (receiverRegistered && batteryReceiver != null) {
            activity.unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * The clock label gets the battery percent first, then five spaces, then the time, and it is
     * only set when that text is non-empty. Because the remaining-time block runs last, its delay
     * replaces the minute-based one whenever flag 1 is set.
     */
    private void updateText() {
        StringBuilder builder = new StringBuilder();
        if (isFlagSet(4)) {
            builder.append(batteryLevel).append("%");
        }
        if (isFlagSet(2)) {
            if (builder.length() > 0) {
                builder.append("     ");
            }
            long currentTimeMillis = System.currentTimeMillis();
            builder.append(timeFormat.format(new Date(currentTimeMillis)));
            // Next update at the start of the next minute
            delay = (int) (60000 - currentTimeMillis % 60000);
        }
        if (builder.length() > 0) {
            clockText.setText(builder);
        }

        if (isFlagSet(1)) {
            int currentPosition = videoView.getCurrentPosition();
            int totalDuration = videoView.getDuration();
            // A negative position or duration leaves the label unchanged and tries again after one
            // second.
            if (currentPosition >= 0 && totalDuration >= 0) {
                int remaining = totalDuration - currentPosition;
                if (remaining < 0) {
                    remaining = 0;
                }
                remainingText.setText(String.format("-%s", TimeFormatter.formatDuration(remaining)));
                // Next update when the playback position reaches the next full second
                delay = (int) ((1000 - currentPosition % 1000) / videoView.getSpeed());
            } else {
                delay = 1000;
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending tick. The receiver is re-registered only
     * if it already exists, which is the case after pause unregistered it. After release nulled
     * it, it is not re-registered here.
     */
    private void scheduleUpdates() {
        if (isFlagSet(2) || isFlagSet(1)) {
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, delay);
        }
        if (isFlagSet(4) && !receiverRegistered && batteryReceiver != null) {
            activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
    }

    /**
     * Works on a fresh OverlaySettings snapshot. Checkbox changes only edit it in memory, and the
     * positive button writes both preferences, with spinner index 1 meaning bottom alignment. The
     * negative button discards all edits.
     */
    public static void showSettingsDialog(Context context) {
        int[] flagValues = {1, 2, 4};
        OverlaySettings settings = new OverlaySettings();
        boolean[] checkedStates = new boolean[]{
                hasFlag(settings.flags, flagValues[0]),
                hasFlag(settings.flags, flagValues[1]),
                hasFlag(settings.flags, flagValues[2])};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.a0m)
                .setView(R.layout.cp)
                .setPositiveButton(R.string.u0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Spinner spinner = ((AlertDialog) dialogInterface).findViewById(R.id.wq);
                        settings.bottomAligned = spinner.getSelectedItemPosition() == 1;
                        settings.save();
                    }
                })
                .setNegativeButton(R.string.dm, null)
                .show();
        CheckBox checkBoxRemaining = dialog.findViewById(R.id.y1);
        CheckBox checkBoxClock = dialog.findViewById(R.id.ib);
        CheckBox checkBoxBattery = dialog.findViewById(R.id.fk);
        checkBoxRemaining.setChecked(checkedStates[0]);
        checkBoxClock.setChecked(checkedStates[1]);
        checkBoxBattery.setChecked(checkedStates[2]);
        // Maps each checkbox id to its index in flagValues, matching the order of checkedStates.
        // Any other id is ignored.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = (CompoundButton.OnCheckedChangeListener) (compoundButton, isChecked) -> {
            int index;
            switch (compoundButton.getId()) {
                case R.id.fk:
                    index = 2;
                    break;
                case R.id.ib:
                    index = 1;
                    break;
                case R.id.y1:
                    index = 0;
                    break;
                default:
                    return;
            }

            if (isChecked) {
                settings.addFlag(flagValues[index]);
            } else {
                settings.removeFlag(flagValues[index]);
            }
        };
        // Tapping a row toggles its first child checkbox, which fires the checked listener, so row
        // taps and box taps edit the flags the same way.
        View.OnClickListener clickListener = view -> {
            CheckBox checkBox = (CheckBox) ((ViewGroup) view).getChildAt(0);
            checkBox.toggle();
        };
        checkBoxRemaining.setOnCheckedChangeListener(checkedChangeListener);
        checkBoxClock.setOnCheckedChangeListener(checkedChangeListener);
        checkBoxBattery.setOnCheckedChangeListener(checkedChangeListener);
        dialog.findViewById(R.id.y0).setOnClickListener(clickListener);
        dialog.findViewById(R.id.ia).setOnClickListener(clickListener);
        dialog.findViewById(R.id.fj).setOnClickListener(clickListener);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.wq);
        String[] spinnerOptions = new String[]{context.getString(R.string.a5g), context.getString(R.string.dd)};
        spinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, spinnerOptions));
        spinner.setSelection(settings.bottomAligned ? 1 : 0);
    }

    /**
     * Reposts itself only while visible, so hiding or releasing ends the loop at the next tick.
     */
    private void tick() {
        if (visible) {
            updateText();
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, delay);
        }
    }

    /**
     * videoView is stored even when every flag is off, but then nothing is built. An existing
     * container with the same id is reused. Otherwise a match-parent container is added hidden,
     * and setVisible later shows it.
     */
    public void attach(ViewGroup parent, XVideoView videoView) {
        this.videoView = videoView;
        if (isDisabled()) {
            return;
        }
        if (container == null) {
            container = (FrameLayout) parent.findViewById(R.id.o5);
            if (container == null) {
                container = new FrameLayout(activity);
                container.setId(R.id.o5);
                parent.addView(container, -1, -1);
                container.setVisibility(View.GONE);
            }
        }
        // The labels are rebuilt when missing or no longer inside this container, for example
        // after attaching to a different parent. Both use wrap-content size, and the margin is
        // 18dp.
        if (remainingText == null || remainingText.getParent() != container || clockText == null || clockText.getParent() != container) {
            container.removeAllViews();
            remainingText = createLabel(activity, bottomAligned);
            clockText = createLabel(activity, bottomAligned);
            container.addView(remainingText, -2, -2);
            container.addView(clockText, -2, -2);
            int margin = DensityUtil.dpToPx(activity, 18.0F);
            ((ViewGroup.MarginLayoutParams) remainingText.getLayoutParams()).setMarginStart(margin);
            ((ViewGroup.MarginLayoutParams) clockText.getLayoutParams()).setMarginEnd(margin);
            if (bottomAligned) {
                ((FrameLayout.LayoutParams) remainingText.getLayoutParams()).gravity = 0x800003 | Gravity.BOTTOM;
                ((FrameLayout.LayoutParams) clockText.getLayoutParams()).gravity = 0x800005 | Gravity.BOTTOM;
            } else {
                ((FrameLayout.LayoutParams) remainingText.getLayoutParams()).gravity = 0x800003;
                ((FrameLayout.LayoutParams) clockText.getLayoutParams()).gravity = 0x800005;
            }
            // The clock label is shown when either the clock or the battery flag is set.
            clockText.setVisibility(!isFlagSet(2) && !isFlagSet(4) ? View.GONE : View.VISIBLE);
            remainingText.setVisibility(isFlagSet(1) ? View.VISIBLE : View.GONE);
        }
        if (isFlagSet(1) || isFlagSet(2)) {
            initHelpers();
        }
        // The battery icon and receiver are only added with flag 4. Otherwise any icon left from
        // an earlier attach is cleared.
        if (isFlagSet(4)) {
            clockText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jj, 0, 0, 0);
            clockText.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 3.0F));
            registerBatteryReceiver();
        } else {
            clockText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            clockText.setCompoundDrawablePadding(0);
        }
        // setVisible returns early when the value is unchanged, so the flag is cleared first. This
        // forces a fresh text update and scheduling on the newly attached views.
        if (visible) {
            visible = false;
            setVisible(true);
        }
    }

    /**
     * Acts only while visible, so after a hide there is nothing to undo here. resume restarts the
     * updates the same way.
     */
    public void pause() {
        if (visible) {
            unregisterBatteryReceiver();
        }
    }

    public void resume() {
        if (visible) {
            scheduleUpdates();
        }
    }

    /**
     * Nulling the receiver keeps scheduleUpdates from registering it again. A later attach with
     * flag 4 creates a new one.
     */
    public void release() {
        visible = false;
        if (handler != null) {
            handler.removeCallbacks(updateTask);
        }
        if (batteryReceiver != null) {
            if (receiverRegistered) {
                activity.unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
            batteryReceiver = null;
        }
    }

    /**
     * Without a container, or with every flag off, only the field changes. A later attach applies
     * a true value through its re-show step.
     */
    public void setVisible(boolean visible) {
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;
        if (container != null && !isDisabled()) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                updateText();
                scheduleUpdates();
            } else {
                unregisterBatteryReceiver();
            }
        }
    }

    /**
     * Editable copy of the two overlay preferences. The instance initializer loads them, and save
     * writes both back, clearing the alignment flag when it is false.
     */
    private static class OverlaySettings {
        private int flags;
        private boolean bottomAligned;

        {
            flags = AppPrefs.getInt("DFWEsdO6", 0);
            bottomAligned = AppPrefs.hasFlag("xybhGHSK");
        }

        private void addFlag(int flag) {
            flags |= flag;
        }

        private void save() {
            AppPrefs.putInt("DFWEsdO6", flags);
            if (bottomAligned) {
                AppPrefs.setFlag("xybhGHSK", 1);
            } else {
                AppPrefs.resetFlag("xybhGHSK");
            }
        }

        private void removeFlag(int flag) {
            flags &= ~flag;
        }
    }
}
