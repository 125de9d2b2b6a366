/*
 * Builds the dialogs for media-route buttons: the stock chooser dialog, and a
 * MyMediaRouteControllerDialogFragment for the controller dialog. The public showNewButton flag
 * decides whether that fragment gets an arguments bundle with "showCastNewBtn" set. getDefault
 * exposes one shared instance created with the flag at its default of false.
 */
package com.torsavia.xplayer.cast;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.app.MyMediaRouteControllerDialogFragment;

public class CastDialogFactory extends MediaRouteDialogFactory {

    /**
     * Created with showNewButton left false, so controller fragments from this instance get no
     * arguments unless the field is set on it.
     */
    private static final MediaRouteDialogFactory DEFAULT_FACTORY = new CastDialogFactory();

    public boolean showNewButton;

    /**
     * Returns the shared default dialog factory.
     */
    @NonNull
    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT_FACTORY;
    }

    @NonNull
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }

    /**
     * Returns the custom controller dialog fragment, passing the new-button flag when it is set.
     */
    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        // When the flag is false, the fragment gets no arguments bundle at all rather than a
        // bundle holding false.
        if (showNewButton) {
            MyMediaRouteControllerDialogFragment result = new MyMediaRouteControllerDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCastNewBtn", showNewButton);
            result.setArguments(bundle);
            return result;
        } else {
            return new MyMediaRouteControllerDialogFragment();
        }
    }
}
