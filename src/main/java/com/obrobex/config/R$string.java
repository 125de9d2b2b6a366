/*
 * Empty resource holder for string ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$string {
    private R$string() {
    }
}
