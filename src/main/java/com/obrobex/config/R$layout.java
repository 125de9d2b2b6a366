/*
 * Empty resource holder for layout ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$layout {
    private R$layout() {
    }
}
