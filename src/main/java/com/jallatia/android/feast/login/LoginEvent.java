/*
 * Carries an authentication result to LoginFragment's onMessageEvent through EventBus.
 */
package com.jallatia.android.feast.login;

import app.auth.AuthResponse;

public class LoginEvent {
	public AuthResponse response;

	public LoginEvent(AuthResponse response) {
		this.response = response;
	}
}
