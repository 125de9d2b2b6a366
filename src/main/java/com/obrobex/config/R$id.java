/*
 * Empty resource holder for view ids; its private constructor blocks instances.
 */
package com.obrobex.config;

public final class R$id {
    private R$id() {
    }
}
