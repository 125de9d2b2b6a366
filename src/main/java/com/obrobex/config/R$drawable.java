/*
 * Empty resource holder for drawable ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$drawable {
    private R$drawable() {
    }
}
