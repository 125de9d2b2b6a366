/*
 * Media-route action provider that keeps a CastDialogFactory as its dialog factory. The
 * constructor installs the shared default. setDialogFactory swaps any other factory type for that
 * default and accepts CastDialogFactory instances, including ones with showNewButton set, as
 * given.
 */
package com.torsavia.xplayer.cast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class MyMediaRouteActionProvider extends MediaRouteActionProvider {

    public MyMediaRouteActionProvider(Context context) {
        super(context);
        // Calls the superclass directly, since the shared default needs no type check.
        super.setDialogFactory(CastDialogFactory.getDefault());
    }

    @Override
    public void setDialogFactory(@NonNull MediaRouteDialogFactory factory) {
        // Any factory that is not a CastDialogFactory, such as a plain MediaRouteDialogFactory, is
        // replaced by the shared default.
        if (!(factory instanceof CastDialogFactory)) {
            super.setDialogFactory(CastDialogFactory.getDefault());
        } else {
            super.setDialogFactory(factory);
        }
    }
}
