package com.talrobex.securitytrial.antitheft;

/**
 * Implementations get a result flag together with the callback to continue with.
 */
public interface ConfirmationHandler {
    void verify(boolean result, ActionCallback callback);
}
