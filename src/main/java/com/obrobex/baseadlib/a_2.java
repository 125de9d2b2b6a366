package com.obrobex.baseadlib;

import android.app.Activity;

/**
 * Start-up of the app's base ad library, under the name the app calls it by: {@link #b} keeps the
 * options the app starts it with (language, publisher id, debug) for the ad requests made later.
 */
public class a_2 {
    /** Start options: {@code c} the language, {@code f} the publisher id, {@code d} debug mode. */
    public static class d {
        public String c;
        public String f;
        public boolean d;
    }

    private static d options = new d();

    public static void b(Activity activity, d opts) {
        options = opts;
    }

    public static d getOptions() {
        return options;
    }
}
