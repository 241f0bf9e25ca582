/*
 * Calls AppRater.app_launched on a Robolectric activity and moves the stored first launch
 * backwards instead of waiting. It checks that the dialog appears only once both seven launches
 * and three days are reached, and that each button has its effect. Preferences persist through the
 * single test, so each phase builds on the state stored by the one before.
 */
package com.pelsator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Launches the app the given times and returns the dialog that shows, if any. */
    private AlertDialog launch(int times) {
        shadowOf(Looper.getMainLooper()).idle(); // the answer to the last dialog
        // Without the reset, getLatestAlertDialog would still return an earlier dialog, and the
        // null checks could not tell that no prompt was shown.
        ShadowAlertDialog.reset();
        for (int i = 0; i < times; i++) {
            AppRater.app_launched(activity);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Sets the stored first launch back by the given days. */
    private void daysPass(int days) {
        SharedPreferences preferences = activity.getSharedPreferences("apprater", 0);
        preferences.edit().putLong("first_launch",
                preferences.getLong("first_launch", 0) - days * 24L * 60 * 60 * 1000).commit();
    }

    @Test
    public void promptsPastBothThresholdsAndHonoursTheAnswer() {
        // Six launches are one short; launch(0) then checks that time passing alone, without a
        // launch, shows nothing, and the seventh launch shows the dialog.
        assertNull(launch(6));
        daysPass(4);
        assertNull(launch(0));
        AlertDialog dialog = launch(1);
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // later: counting starts again
        assertNull(launch(6));
        daysPass(4);
        dialog = launch(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.pelsator",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Clearing the file removes the never_ask set by Rate it, so the third round starts from
        // empty preferences.
        activity.getSharedPreferences("apprater", 0).edit().clear().commit();
        launch(6);
        daysPass(4);
        launch(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no, thanks
        daysPass(4);
        // Twenty launches four days after No, thanks still show nothing, because never_ask returns
        // before anything is counted.
        assertNull(launch(20));
    }
}
