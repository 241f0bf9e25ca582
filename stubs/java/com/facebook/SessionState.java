package com.facebook;

/**
 * Stand-in for Facebook sign-in, not the Facebook SDK: the session state that a granted permission
 * request reports.
 */
public enum SessionState {
	/**
	 * This is the only state here; the SDK has more.
	 */
	OPENED_TOKEN_UPDATED
}
