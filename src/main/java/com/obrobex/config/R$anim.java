/*
 * Empty resource holder for anim ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$anim {
    private R$anim() {
    }
}
