/*
 * Single completion hook, run once an awaited step such as PIN entry succeeds.
 */
package com.talrobex.securitytrial.antitheft;

public interface ActionCallback {
    void onComplete();
}
