/*
 * ViewPager whose touch paging is off until setEnableScroll(true) is called. While off, it neither
 * intercepts nor handles touches, so child views still receive them.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    private boolean scrollEnabled;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swiping between pages only works while scrolling is enabled
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled also lets the event go on to parent views.
        return scrollEnabled && super.onTouchEvent(event);
    }

    public void setEnableScroll(boolean enable) {
        this.scrollEnabled = enable;
    }
}
