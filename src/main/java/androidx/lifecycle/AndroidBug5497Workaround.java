/*
 * Keeps the activity's content view sized to the visible window area so the soft keyboard does not
 * cover it. It listens for global layouts on the first child of android.R.id.content, compares the
 * visible height with the last one seen, sets that child's layout height and tells the listener
 * whether the keyboard is shown. As a LifecycleObserver, it clears the listener on ON_DESTROY.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity content when the soft keyboard is shown or hidden
 * and reports the keyboard visibility to the listener.
 */

public class AndroidBug5497Workaround implements LifecycleObserver {
    private IkeybroadChange ikeybroadChange;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public AndroidBug5497Workaround(Activity activity) {
        // Errors and exceptions are caught and printed, so construction does not throw.
        try {
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // On KitKat and below, this is the visible frame's height; later versions use its bottom
        // edge. For example, top 75 and bottom 1200 give 1125 versus 1200.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? (r.bottom - r.top)
                : r.bottom;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when it takes more than a quarter of the root height.
            // For example, root 1920 and usable 1000 give a difference of 920, which exceeds 480,
            // so the height becomes 1920 - 920 = 1000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                //there is a keyboard to be displayed
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                if (ikeybroadChange != null)
                    ikeybroadChange.keybroadChange(true);
            } else {
                frameLayoutParams.height = usableHeightNow;
                if (ikeybroadChange != null)
                    ikeybroadChange.keybroadChange(false);

            }
            mChildOfContent.requestLayout();
            // Saving the height makes later layouts with an unchanged height do nothing, so the
            // requestLayout above does not trigger endless resizing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        setListener(null);
    }

    public void setListener(IkeybroadChange ikeybroadChange) {
        this.ikeybroadChange = ikeybroadChange;
    }

    public interface IkeybroadChange {
        void keybroadChange(boolean isShow);
    }
}
