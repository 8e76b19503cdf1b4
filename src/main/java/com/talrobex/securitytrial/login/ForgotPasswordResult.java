/*
 * Outcomes of a forgot-password request: one success value, the rest errors.
 */
package com.talrobex.securitytrial.login;

enum ForgotPasswordResult {
	EMAIL_SENT,

	USERNAME_EMPTY, ERROR_WRONG_LOGIN, ERROR_INVALID_EMAIL, ERROR_BAD_CONNECTION, ERROR_UNKNOWN
}
