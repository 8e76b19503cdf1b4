package com.talrobex.securitytrial;

import android.view.View;

/*
 * Consume long presses on the EULA
 */
final class EulaLongClickListener implements View.OnLongClickListener {

	/* package */final EulaActivity activity;

	/* package */EulaLongClickListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}

}
