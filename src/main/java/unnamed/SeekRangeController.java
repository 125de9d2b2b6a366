/*
 * Manages a loop range for a media player. Buttons in a lazily inflated panel set the start and
 * end from the current playback position, and the range drives a text label and the background of
 * a view. Positions are -1 when unset, and a range counts as set only when start < end. Callers
 * pass playback positions to checkAndSeekToStart to loop and to isInRange to test them. rangeLabel
 * exists only after show(), which is also where the click handler is attached, so updateLabel runs
 * only after inflation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.torsavia.xplayer.activities.PlayerActivity;

import video.player.videoplayes.R;

public class SeekRangeController implements View.OnClickListener {

    private Activity activity;
    private MediaController.MediaPlayerControl player;
    private int barWidth;
    private View rangeView;
    private TextView rangeLabel;
    private ImageView backgroundView;
    /**
     * -1 marks an unset position; with both at -1, hasRange() is false.
     */
    private int startPosition = -1;
    private int endPosition = -1;
    private SeekListener seekListener;

    public SeekRangeController(final PlayerActivity activity, MediaController.MediaPlayerControl player,
                               int barWidth) {
        rangeView = null;
        this.activity = activity;
        backgroundView = activity.findViewById(R.id.h);
        this.player = player;
        this.barWidth = barWidth;
    }

    /**
     * A set range gets a stroked shape sized from barWidth, and no range restores the default
     * drawable.
     */
    private void updateBackground() {
        if (hasRange()) {
            backgroundView.setBackground(
                    AppUtils.createStrokedShape(barWidth, 0, 0));
        } else {
            backgroundView.setBackgroundResource(R.drawable.ct);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLabel() {
        // Unset ends show as empty text, so with only a start set the label is the start time, a
        // tilde line, and an empty line.
        String startString = startPosition >= 0 ? TimeFormatter.formatDuration(startPosition) : "";
        String endString = endPosition >= 0 ? TimeFormatter.formatDuration(endPosition) : "";
        rangeLabel.setText(startString + "\n~\n" + endString);
    }

    // Loops playback back to the range start once the end is reached.
    public boolean checkAndSeekToStart(int positionOffset) {
        // Only the end is compared. For example, with start 5000 and end 12000, position 12000
        // seeks to 5000 and returns true, so the caller knows playback jumped.
        if (positionOffset >= endPosition) {
            player.seekTo(startPosition);
            return true;
        } else {
            return false;
        }
    }

    public void hideRange() {
        if (rangeView != null && rangeView.getVisibility() != View.GONE)
            rangeView.setVisibility(View.GONE);
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public boolean isInRange(int position) {
        // With no range set, every position counts as in range.
        if (!hasRange())
            return true;
        // Half-open interval: with start 5000 and end 12000, 11999 is inside and 12000 is outside.
        return position >= startPosition && position < endPosition;
    }

    public boolean hasRange() {
        return startPosition < endPosition;
    }

    /**
     * Values are stored as given; start >= end leaves hasRange() false. Only the background is
     * refreshed here, not the label.
     */
    public void setRange(int start, int end) {
        startPosition = start;
        endPosition = end;
        updateBackground();
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public interface SeekListener {

        void onSeekTo(long position);
    }

    public void show() {
        if (rangeView == null) {
            // A ViewStub can be inflated only once, so the panel is built on the first call and
            // reused afterwards.
            rangeView = ((ViewStub) activity.findViewById(R.id.qf)).inflate().findViewById(R.id.k);
            rangeLabel = rangeView.findViewById(androidx.room.R.id.text);
            rangeView.findViewById(R.id.ic).setOnClickListener(this);
            rangeView.findViewById(R.id.i).setOnClickListener(this);
            rangeView.findViewById(R.id.j).setOnClickListener(this);
        }
        // The label is refreshed only when the panel goes from hidden to visible.
        if (rangeView.getVisibility() != View.VISIBLE) {
            updateLabel();
            rangeView.setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        hideRange();
        endPosition = -1;
        startPosition = -1;
        updateBackground();
        // The listener is cleared as well, so it must be set again after a reset.
        seekListener = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the activity is finishing.
        if (activity.isFinishing())
            return;

        if (v.getId() == R.id.ic) {
            hideRange();
        } else if (v.getId() == R.id.i) {
            startPosition = player.getCurrentPosition();
            updateLabel();
        } else if (v.getId() == R.id.j) {
            int currentPos = player.getCurrentPosition();
            // The end must come strictly after the start. Otherwise a toast is shown and nothing
            // changes. An unset start of -1 passes this check for any position ≥ 0.
            if (startPosition >= currentPos) {
                ToastHelper.show(R.string.h);
                return;
            }
            // An unset start is clamped to 0, so the range begins at the start of the media.
            if (startPosition < 0) {
                startPosition = 0;
            }
            endPosition = currentPos;
            updateLabel();
            updateBackground();
            // The listener is told the start position before the player seeks there.
            if (seekListener != null) {
                seekListener.onSeekTo(startPosition);
            }
            player.seekTo(startPosition);
        }
    }
}
