/*
 * A rounded bottom-sheet dialog that can fix its content height and peek height. Both values are
 * given at construction, and a value of zero or less turns that feature off. The sheet behavior is
 * looked up lazily from the window and cached. onCreate then applies the peek height, bottom
 * gravity and a state callback, and that callback dismisses the dialog when the sheet is swiped
 * hidden.
 */
package com.torsavia.inplayer.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torsavia.xplayer.utils.widget.RoundedBottomSheetDialog;

import video.player.videoplayes.R;

public class BottomSheetDialog extends RoundedBottomSheetDialog {

    /**
     * Cached by getSheetBehavior once the sheet view exists, and stays null until then.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private Window window;
    private int contentHeight;
    private int peekHeight;

    public BottomSheetDialog(@NonNull Context context, int peekHeight, int contentHeight) {
        super(context);
        window = this.getWindow();
        this.peekHeight = peekHeight;
        this.contentHeight = contentHeight;
    }

    private BottomSheetBehavior getSheetBehavior() {
        if (bottomSheetBehavior != null)
            return bottomSheetBehavior;

        // Returns null until the sheet view is in the window, so every caller checks the result,
        // and a later call tries the lookup again.
        View bottomSheet = window.findViewById(R.id.jy);
        if (bottomSheet == null)
            return null;
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        return bottomSheetBehavior;
    }

    private void setBehaviorCallback() {
        if (getSheetBehavior() != null) {
            // The field is non-null here because getSheetBehavior() just cached it.
            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        }
    }

    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Dismissing on hide makes a swipe-down close the dialog; the collapsed state
                    // is set afterwards so a reshown dialog does not start hidden.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                        //需要将状态重置
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    private void applyGravity() {
        // A non-positive content height leaves the window gravity as it was, matching
        // setContentView, which also skips the height then.
        if (contentHeight <= 0) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
    }

    private void applyPeekHeight() {
        if (peekHeight <= 0) {
            return;
        }
        if (getSheetBehavior() != null) {
            bottomSheetBehavior.setPeekHeight(peekHeight);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate; each step quietly does nothing if the sheet behavior cannot
        // be found yet.
        applyPeekHeight();
        applyGravity();
        setBehaviorCallback();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (view != null && contentHeight > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only a view that already carries layout params gets the fixed height; a view without
            // params keeps its own size.
            if (layoutParams != null) {
                layoutParams.height = contentHeight;
            }
        }
    }

}
