/*
 * Empty class; its private constructor forbids creating any instance.
 */
package com.obrobex.firebase_analytics;

public final class R$styleable {

    private R$styleable() {
    }

}
