/*
 * Actions for the login helper: enable login, or show or dismiss progress.
 */
package com.talrobex.securitytrial.login;

enum LoginAction {
	ACTION_ENABLE_LOGIN,

	ACTION_SHOW_DIALOG,

	ACTION_DISMISS_DIALOG
}
