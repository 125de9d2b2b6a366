/*
 * Empty resource holder for integer values; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$integer {
    private R$integer() {
    }
}
