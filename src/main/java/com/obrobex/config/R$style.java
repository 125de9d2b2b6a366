/*
 * Empty resource holder for style ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$style {
    private R$style() {
    }
}
