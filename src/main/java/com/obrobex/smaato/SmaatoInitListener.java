package com.obrobex.smaato;

/**
 * Answer of SmaatoAdapter.initialize: true when requests can be made.
 */
public interface SmaatoInitListener {
    void onInitResult(boolean init);
}
