/*
 * Extends the platform MediaController so that an attached action bar follows the controller's
 * visibility. show and hide pass through to the action bar after the superclass acts. hide also
 * sets each view in hiddenViews to GONE and then empties the list.
 */
package com.torsavia.inplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class AndroidMediaController extends MediaController implements IMediaController {
    private ArrayList<View> hiddenViews = new ArrayList<>();
    private ActionBar actionBar;

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void show() {
        super.show();

        if (actionBar != null) {
            actionBar.show();
        }

    }

    @Override
    public void hide() {
        super.hide();

        if (actionBar != null) {
            actionBar.hide();
        }

        // Views are hidden once and dropped, so a later hide touches only views added since.
        for (View view : hiddenViews) {
            view.setVisibility(GONE);
        }
        hiddenViews.clear();
    }

    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        this.actionBar = actionBar;
        // A null bar detaches it; a non-null bar is matched at once to whether the controller is
        // showing, so it does not stay visible while the controller is hidden.
        if (actionBar == null) {
            return;
        }
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

}
