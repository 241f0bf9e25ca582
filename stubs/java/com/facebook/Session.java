package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook sign-in, not the Facebook SDK: one opened session of a local user with a
 * fixed access token. Publish permissions are granted as soon as they are asked for.
 */
public class Session {

	private static final Session ACTIVE = new Session();

	private List<String> permissions = new ArrayList<String>();

	public static Session getActiveSession() {
		return ACTIVE;
	}

	public boolean isOpened() {
		return true;
	}

	public String getAccessToken() {
		return "local-user-token";
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
	}

	public static class NewPermissionsRequest {

		private List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
