/*
 * Empty resource holder for color ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$color {
    private R$color() {
    }
}
