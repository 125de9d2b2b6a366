/*
 * Auto-complete field that filters at any input length, including empty. It reports a short tap
 * through OnPreFocusListener before the superclass handles the touch, and filterAndShow lets
 * callers open the suggestions on demand. If the superclass throws while handling a touch, the
 * exception is caught and the event is reported as unhandled.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import unnamed.CommonUtils;

public class CommonSearchView extends AppCompatAutoCompleteTextView {

    @Nullable
    private OnPreFocusListener preFocusListener;
    /**
     * Set on down and cleared on cancel; together with downTime it separates a tap from a long
     * press.
     */
    private boolean pressed;
    private long downTime;
    public CommonSearchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSearchView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isLongPress() {
        return System.currentTimeMillis() - downTime >= ViewConfiguration.getLongPressTimeout();
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    public void filterAndShow(CharSequence query, int flags) {
        // Runs only when isAndroidOreoMr1 is false and no popup is already showing; otherwise it
        // does nothing.
        if (!CommonUtils.isAndroidOreoMr1() && !isPopupShowing()) {
            performFiltering(query, flags);
            showDropDown();
            return;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // No notification after a cancel or a hold past the long-press timeout; with a 500
                // ms timeout, a 600 ms press is skipped.
                if (!pressed || isLongPress()) break;
                if (preFocusListener != null) {
                    preFocusListener.onPreFocus();
                }
                break;
        }
        // If the superclass throws, the stack trace is printed and false is returned, so the event
        // counts as not consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setOnPreFocusListener(@Nullable OnPreFocusListener preFocusListener) {
        this.preFocusListener = preFocusListener;
    }

    public interface OnPreFocusListener {
        void onPreFocus();
    }


}
