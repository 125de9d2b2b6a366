package com.obrobex.baseadlib;

import android.app.Activity;

/**
 * Start-up of the app's base ad library: {@link #start} keeps the
 * options the app starts it with (language, publisher id, debug) for the ad requests made later.
 */
public class BaseAdLib {
    /** Start options: the language, the publisher id, debug mode. */
    public static class Options {
        public String language;
        public String publisherId;
        public boolean debug;
    }

    private static Options options = new Options();

    public static void start(Activity activity, Options opts) {
        options = opts;
    }

    public static Options getOptions() {
        return options;
    }
}
