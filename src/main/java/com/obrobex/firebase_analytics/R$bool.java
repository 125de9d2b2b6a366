/*
 * No members; instances can't be created through the private constructor.
 */
package com.obrobex.firebase_analytics;

public final class R$bool {

    private R$bool() {
    }

}
