/*
 * Turns two-finger drags into scroll deltas while letting pinches pass. Each two-pointer move
 * compares the new squared finger distance with the previous one. A change of at least touchSlop
 * counts as a pinch and is not reported; otherwise, the mean movement of both fingers goes to
 * onScroll2. Any finger lifting, or a cancel, ends the gesture, calls onScrollEnd if a scroll was
 * reported, and resets tracking.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class TwoFingerScrollDetector {
    private final int touchSlop;

    private final ScrollListener listener;

    private float prevX0;
    private float prevY0;

    /**
     * -1 marks that no two-finger sample is stored; reset restores it, and isTracking checks it.
     */
    private float prevX1 = -1f;
    private float prevY1 = -1f;

    private float prevSpan;

    private boolean scrolling;

    public TwoFingerScrollDetector(Context context, ScrollListener listener) {
        this.listener = listener;
        // 26 mm in pixels, squared because it is compared against squared distances
        int slop = (int) (context.getResources().getDisplayMetrics().xdpi * 26f * 0.03937008f);
        // With an xdpi of 400, slop is (int) 409.45 = 409, so touchSlop is 167281.
        touchSlop = slop * slop;
    }

    private static float distanceSquared(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return dx * dx + dy * dy;
    }

    public boolean isTracking() {
        return prevX1 != -1f && prevY1 != -1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    listener.onScrollEnd();
                }
                reset();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 2) {
                    return false;
                }
                float pX0 = prevX0;
                float pY0 = prevY0;
                float pX1 = prevX1;
                float pY1 = prevY1;
                float pSpan = prevSpan;

                prevX0 = event.getX(0);
                prevX1 = event.getX(1);
                prevY0 = event.getY(0);
                prevY1 = event.getY(1);
                prevSpan = distanceSquared(prevX0, prevY0, prevX1, prevY1);

                // The first move after reset only records positions. Because spans are squared,
                // spreading the fingers from 300 to 500 px changes prevSpan by 160000, which is
                // under a touchSlop of 167281, so the move still counts as a scroll.
                if (pX1 != -1f && pY1 != -1f) {
                    if (Math.abs(prevSpan - pSpan) >= touchSlop) {
                        // The new positions are already stored, so the next move is compared
                        // against this sample even though this one was rejected.
                        return false;
                    }
                } else {
                    return false;
                }

                // Mean of both fingers' movement: finger 0 moving +10 and finger 1 moving +20 in x
                // gives xst 15.
                float xst = (prevX0 - pX0 + prevX1 - pX1) / 2f;
                float yst = (prevY0 - pY0 + prevY1 - pY1) / 2f;

                if (!(Math.abs(xst) > 0f || Math.abs(yst) > 0f)) {
                    return false;
                }

                scrolling = true;
                listener.onScroll2(xst, yst);
                return true;
        }
        return false;
    }

    public void reset() {
        prevX1 = prevY1 = -1f;
        scrolling = false;
    }


    public interface ScrollListener {

        void onScroll2(float dx, float dy);

        void onScrollEnd();
    }
}
