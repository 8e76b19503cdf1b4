/*
 * Pre-fills the field with the current device name. The text watcher keeps the link button enabled
 * only while the field has text. Submitting saves the name through DeviceUtils and starts the link
 * screen. This activity is not finished, so back from the link screen returns here.
 */
package com.talrobex.securitytrial.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bd.android.shared.DeviceUtils;
import com.talrobex.securitytrial.BaseHelpActivity;
import com.talrobex.securitytrial.DialogUtils;
import com.talrobex.securitytrial.R;

/**
 * Asks for the name this device is linked under, then opens the link screen. The button is enabled
 * while the name field has text; leaving with back returns RESULT_CANCELED.
 */
public class DeviceNameActivity extends BaseHelpActivity implements TextWatcher {
    EditText nameField = null;
    Button linkButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_name);

        linkButton = (Button) findViewById(R.id.device_name_link);
        linkButton.setOnClickListener(this);

        nameField = (EditText) findViewById(R.id.device_name_edit);
        // The watcher is added before setText, so the pre-filled name already fires
        // afterTextChanged and sets the button's first state.
        nameField.addTextChangedListener(this);
        nameField.setOnEditorActionListener(new DeviceNameEditorActionListener(this));
        nameField.setText(DeviceUtils.getDeviceName());

        setupTitleBar(false, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_name_link) {
            submitDeviceName();
        } else {
            super.onClick(v);
        }
    }

    void submitDeviceName() {
        String name = nameField.getText().toString();
        // An empty name gets an alert and nothing is saved; this covers submits that do not come
        // through the button.
        if (name.length() == 0) {
            DialogUtils.showAlert(this, getString(R.string.DeviceNameActivity_empty_name), true, false);
            return;
        }
        // The name is stored before the next screen is started.
        DeviceUtils.setDeviceName(name);
        startActivity(new Intent(this, LinkMyBDActivity.class));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled when length > 0: "" disables it and "a" enables it. runOnUiThread
        // runs at once when already on the UI thread.
        runOnUiThread(new SetButtonEnabledRunnable(this, s.length() > 0));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
