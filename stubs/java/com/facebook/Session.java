package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook sign-in, not the Facebook SDK: one opened session of a local user with a
 * fixed access token. Publish permissions asked for are granted later on the main thread, as a
 * sign-in screen would return them, and then the request's callback is called.
 */
public class Session {

	private static final Session ACTIVE = new Session();

	private List<String> permissions = new ArrayList<String>();

	public static Session getActiveSession() {
		return ACTIVE;
	}

	/**
	 * Always true in this stub, unlike the Facebook SDK, where a session is opened only after
	 * sign-in.
	 */
	public boolean isOpened() {
		return true;
	}

	public String getAccessToken() {
		return "local-user-token";
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				permissions.addAll(request.permissions);
				if (request.callback != null) {
					request.callback.call(Session.this, SessionState.OPENED_TOKEN_UPDATED, null);
				}
			}
		});
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {

		private List<String> permissions;

		private StatusCallback callback;

		/**
		 * This stub ignores the activity.
		 */
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
