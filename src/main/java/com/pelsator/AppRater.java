/*
 * Counts app launches in a private preferences file and, once there are at least seven launches
 * and three days have passed since the first counted one, shows a three-button dialog. Each button
 * rewrites that same file, so the next call of app_launched sees the answer. Rate it and No,
 * thanks both set never_ask, which makes every later call return before counting, while Remind me
 * later restarts both the count and the clock.
 */
package com.pelsator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. The
 * launches and the first launch's time are kept in preferences of its own.
 */
public class AppRater {

	private static final int MIN_LAUNCHES = 7;

	private static final long MIN_DAYS = 3;

	/**
	 * The 24L makes the product a long, so MIN_DAYS * DAY_MILLIS below is computed as a long.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private AppRater() {
	}

	/**
	 * Counts this launch, and shows the rate dialog once both thresholds have passed, unless the
	 * user asked never to be asked.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences preferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (preferences.getBoolean("never_ask", false)) {
			return;
		}
		long launches = preferences.getLong("launches", 0) + 1;
		long firstLaunch = preferences.getLong("first_launch", 0);
		// A stored 0 means no launch has been counted yet, so this launch becomes the first and is
		// written back below; later calls keep that time.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		preferences.edit().putLong("launches", launches).putLong("first_launch", firstLaunch).commit();

		// Example: a seventh launch within three days of the first returns here, and later
		// launches keep adding to the count; the first launch after the three days shows the
		// dialog.
		if (launches < MIN_LAUNCHES || System.currentTimeMillis() < firstLaunch + MIN_DAYS * DAY_MILLIS) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage("If you enjoy the app, please take a moment to rate it. Thank you!")
				.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean("never_ask", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both values are reset, so the dialog comes back only after seven more
						// launches spread over three more days.
						preferences.edit().putLong("launches", 0)
								.putLong("first_launch", System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().putBoolean("never_ask", true).commit();
					}
				})
				.show();
	}
}
