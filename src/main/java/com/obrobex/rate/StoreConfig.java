/*
 * Shared, reassignable store package name, defaulting to com.android.vending.
 */
package com.obrobex.rate;

public class StoreConfig {
    //默认 com.android.vending
    public static String storePackage = "com.android.vending";
}
