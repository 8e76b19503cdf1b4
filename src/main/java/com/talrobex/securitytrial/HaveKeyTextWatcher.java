/*
 * Watches the key field of the key dialog; only afterTextChanged acts, and the other two callbacks
 * do nothing.
 */
package com.talrobex.securitytrial;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the Validate button only while the key field has text.
 */
final class HaveKeyTextWatcher implements TextWatcher {
    final RegistrationActivity3 activity;
    final Button validateButton;

    HaveKeyTextWatcher(RegistrationActivity3 activity, Button validateButton) {
        this.activity = activity;
        this.validateButton = validateButton;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Any character counts, a single space included. The check runs after every edit, so
        // clearing the field disables the button again.
        validateButton.setEnabled(s.length() > 0);
    }
}
