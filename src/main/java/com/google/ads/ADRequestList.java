package com.google.ads;

import java.util.ArrayList;

import unnamed.AdUnit;
import unnamed.ViewCallback;

/**
 * The app's own ad source list (not part of any ad SDK despite the package): the units to try in
 * order and the listener that hears the outcome.
 */
public class ADRequestList extends ArrayList<AdUnit> {
    private final ViewCallback listener;

    public ADRequestList(ViewCallback listener) {
        this.listener = listener;
    }

    public ViewCallback getListener() {
        return listener;
    }
}
