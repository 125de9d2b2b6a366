/*
 * Empty resource holder for attr ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$attr {
    private R$attr() {
    }
}
