package com.solvozo.container.servlet.client;

/**
 * The user name and password entered in the authentication dialog.
 */
class UserPass {

	private final String userId;
	private final String password;

	/**
	 * Either value may be null; nothing is checked here.
	 */
	UserPass(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	String getUserId() {
		return userId;
	}

	String getPassword() {
		return password;
	}
}
