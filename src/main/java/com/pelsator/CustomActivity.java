/*
 * Base for the app's activities: onCreate runs the framework's onCreate, then fetches the
 * application, then calls the subclass's setContentView, so subclasses call super.onCreate before
 * touching their views or application.
 */
package com.pelsator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity: keeps the CustomApplication in application and puts the subclass's layout in
 * place in onCreate, so the subclass can look up its views right after super.onCreate.
 */
public abstract class CustomActivity extends FragmentActivity {

	protected CustomApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the running application object is not a
		// CustomApplication.
		application = (CustomApplication) getApplication();
		setContentView();
	}

	/**
	 * Sets the activity's layout.
	 */
	public abstract void setContentView();
}
