/*
 * Empty resource holder for dimen ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$dimen {
    private R$dimen() {
    }
}
