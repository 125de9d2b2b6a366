/*
 * Empty resource holder for bool values; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$bool {
    private R$bool() {
    }
}
