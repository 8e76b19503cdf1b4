/*
 * Builds a bare, cancelable dialog that holds only an indeterminate spinner and uses the
 * SimplestProgressDialog style. The constructor is private, so the static show factory is the only
 * way to create one. The factory wires the given cancel listener and returns the dialog without
 * displaying it, so the caller must call show on the result.
 */
package com.talrobex.securitytrial.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talrobex.securitytrial.R;

public final class SimplestProgressDialog extends Dialog
{
    public static SimplestProgressDialog show(final Context context, final DialogInterface.OnCancelListener onCancelListener) {
        final SimplestProgressDialog simplestProgressDialog = new SimplestProgressDialog(context);
        simplestProgressDialog.setTitle(null);
        simplestProgressDialog.setCancelable(true);
        simplestProgressDialog.setOnCancelListener(onCancelListener);
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // WRAP_CONTENT both ways, so the dialog sizes to the spinner.
        simplestProgressDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return simplestProgressDialog;
    }

    private SimplestProgressDialog(final Context context) {
        super(context, R.style.SimplestProgressDialog);
    }
}
