package com.talrobex.securitytrial.antitheft;

/**
 * Implementations get a clearOnCancel flag together with the callback to continue with.
 */
public interface ConfirmationHandler {
    void verify(boolean clearOnCancel, ActionCallback callback);
}
