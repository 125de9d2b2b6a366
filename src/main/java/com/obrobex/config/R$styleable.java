/*
 * Empty resource holder for styleable ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$styleable {
    private R$styleable() {
    }
}
