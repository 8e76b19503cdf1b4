package com.talrobex.securitytrial;

import android.view.View;

/*
 * Consume long presses on the EULA
 */
final class EulaLongClickListener implements View.OnLongClickListener {

	/* package */final BDMain activity;

	/* package */EulaLongClickListener(BDMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}

}
