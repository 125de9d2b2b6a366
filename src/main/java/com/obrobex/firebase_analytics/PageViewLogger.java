/*
 * Records a page view as a select_content event typed PV.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;

public class PageViewLogger {

    public static void logPageView(Context context, String name) {
        FirebaseLogger.logSelectContent(context, "PV", name);
    }
}
