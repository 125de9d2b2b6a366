/*
 * Drives a row of StarCheckView items. start() checks the stars one after another, 160 ms apart,
 * through messages posted to a Handler. When the last star's glow ends, the controller reports the
 * selection. If the user still hasn't picked a rating by then, it unchecks all stars and wiggles
 * the last one. setSelectedIndex halts that sequence and sets the stars up to the picked index
 * without animation; selectedIndex and the selecting flag tell the sequence's ending whether a
 * pick happened.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class StarRatingController {

    private List<StarCheckView> stars;
    private SelectionListener listener;
    private ObjectAnimator rotateAnimator;


    public interface SelectionListener {
        void onSelectionChanged(int selectedIndex);
    }

    public StarRatingController(List<StarCheckView> stars) {
        this.stars = stars;
    }

    /**
     * The Handler binds to the constructing thread's Looper, so the controller has to be created
     * on a thread that has one. Message 1 carries the next index in arg1, the last index in arg2
     * and the animation flag in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int startIndex = msg.arg1;
                int endIndex = msg.arg2;
                boolean anim = (boolean) msg.obj;
                advanceStars(startIndex, endIndex, anim);
            }
        }
    };

    /**
     * -1 means no rating has been picked, and start() runs the sequence only in that state.
     */
    private int selectedIndex = -1;
    private boolean selecting = false;


    private void uncheckAll() {
        if (stars == null) {
            return;
        }

        for (StarCheckView starRatingItemView : stars) {
            if (starRatingItemView != null) {
                starRatingItemView.setCheck(false);
            }
        }

    }

    /**
     * Only attaches a listener; the wiggle itself waits for the last star's glow to end. A cancel
     * from a later updateCheck on that star fires the listener as well. Unchecking and the wiggle
     * run only when animation was requested and no pick has been made. The rotation passes through
     * 20, -20, 20, -20 and 0 degrees over 2000 ms.
     */
    private void animateLastStar(boolean animation) {
        if (stars == null || stars.size() <= 0) {
            return;
        }
        StarCheckView lastItem = stars.get(stars.size() - 1);
        if (lastItem == null) {
            return;
        }

        lastItem.setOnAnimationEnd(new StarCheckView.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator anim) {
                if (listener != null) {
                    listener.onSelectionChanged(getSelectedIndex());
                }
                if (animation && !selecting) {
                    uncheckAll();

                    rotateAnimator = ObjectAnimator.ofFloat(lastItem, "rotation",
                            new float[]{20, -20, 20, -20, 0});
                    rotateAnimator.setDuration(2000);
                    rotateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            rotateAnimator = null;
                        }
                    });
                    rotateAnimator.start();
                }

            }
        });
    }

    /**
     * Checks the star at index with animation, then schedules itself for index + 1. Once index
     * passes maxIndex or leaves the list, it hands over to animateLastStar. With five stars,
     * indexes 0 to 4 are checked at 0, 160, 320, 480 and 640 ms. The call for index 5 attaches the
     * listener at about 800 ms, before star 4's glow ends at about 1840 ms.
     */
    private void advanceStars(int index, int maxIndex, boolean anim) {
        if ((maxIndex < index) || stars == null || stars.size() <= index || index < 0) {//已经处理核完毕最后一个评价 可以进行最后歌星的动画
            animateLastStar(anim);
            return;
        }

        StarCheckView currentCheck = stars.get(index);

        if (currentCheck == null) {
            animateLastStar(anim);
            return;
        }

        currentCheck.setPosition(index);
        currentCheck.updateCheck(true, true);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = index + 1;
        msg.arg2 = maxIndex;
        msg.obj = anim;
        handler.sendMessageDelayed(msg, 160);

    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns false with no side effects when the index is unchanged. Removing pending messages
     * halts the sequence, and ending the rotation snaps the last star upright. Setting selecting
     * keeps a later glow end from unchecking the stars. Stars up to and including index are
     * checked, so index 2 checks the first three and a negative index checks none.
     */
    public boolean setSelectedIndex(int index) {
        if (selectedIndex == index) {
            return false;
        }
        selectedIndex = index;
        handler.removeMessages(1);
        selecting = true;
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).updateCheck(i <= index, false);
        }
        if (listener != null) {
            listener.onSelectionChanged(getSelectedIndex());
        }
        return true;
    }

    /**
     * Does nothing once a rating exists. Otherwise it resets the flag, clears every star and runs
     * the sequence over the whole list.
     */
    public void start() {
        if (stars == null) {
            return;
        }

        if (selectedIndex < 0) {//没评价过
            selecting = false;
            uncheckAll();
            advanceStars(0, stars.size() - 1, true);
        }


    }
}
