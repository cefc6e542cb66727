/*
 * Robolectric tests of the home screen. They check the intent each button starts, the toasts shown
 * when no activity can take a store intent, the exit dialog on back, and a rate dialog counted
 * across activity launches. nextStarted pops the next intent the app started, so each assertion
 * consumes the intent from the click just before it.
 */
package com.solrilix.brown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.solrilix.brown.activities.MainActivity;
import com.solrilix.brown.activities.SettingsFragment;
import com.solrilix.brown.activities.ThemesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppListFragment;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's buttons and back, and the rate dialog on the third open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String STORE_PAGE = "market://details?id=com.solrilix.brown";

    @Test
    public void eachHomeButtonDoesItsThing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards any intent started while the activity was set up, so the next pop belongs to
        // the first click.
        nextStarted();

        home.findViewById(R.id.theme_color).performClick();
        assertEquals(ThemesFragment.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.setting).performClick();
        assertEquals(SettingsFragment.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.rate_us).performClick();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        home.findViewById(R.id.privacyone).performClick();
        assertEquals(string(R.string.privacy_policy), nextStarted().getDataString());
        home.findViewById(R.id.share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.solrilix.brown"));
        // From here Robolectric resolves started intents against installed activities. With no
        // store app installed the store intents fail, and the home screen reports that with
        // toasts.
        shadowOf(app()).checkActivities(true);
        home.findViewById(R.id.rate_us).performClick();
        assertEquals(string(R.string.google_play_store_not_found_toast), toast());
        ShadowToast.reset();
        home.findViewById(R.id.more_app).performClick();
        // The more-apps button shows a fixed literal with a leading space, not a string resource.
        assertEquals(" unable to find market app", toast());
        shadowOf(app()).checkActivities(false);

        home.findViewById(R.id.app_list).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof AppListFragment);
        // Once the app list is open, the settings button is no longer clickable.
        assertFalse(home.findViewById(R.id.setting).isClickable());
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit dialog's negative button opens the store page, and its positive button finishes
        // the activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    /**
     * Builds a new activity each time, so each call counts as one more open. It returns the latest
     * dialog only when that dialog is showing.
     */
    private static Dialog rateDialogOnOpen() {
        // Forgets the previous launch's dialog, so getLatestDialog can only return one created by
        // this launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void theThirdOpenShowsTheRateDialogAndItsYesOpensTheStorePage() {
        // The open count persists across launches within the test. The first two opens show
        // nothing and the third shows the rate dialog.
        assertNull(rateDialogOnOpen());
        assertNull(rateDialogOnOpen());
        Dialog rate = rateDialogOnOpen();
        assertNotNull(rate);
        assertEquals(string(R.string.rate), ((TextView) rate.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(string(R.string.rate_name), ((TextView) rate.findViewById(R.id.dialog_message)).getText().toString());
        // Clears the intents queued by the three launches, so nextStarted returns the one started
        // by yes.
        shadowOf(app()).clearNextStartedActivities();
        rate.findViewById(R.id.btDialogYes).performClick();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        assertFalse(rate.isShowing());

        // After yes the count keeps going: the fourth open shows nothing and the fifth shows the
        // dialog again.
        assertNull(rateDialogOnOpen());
        rate = rateDialogOnOpen();
        assertNotNull(rate);
        rate.findViewById(R.id.btDialogNo).performClick();
        assertFalse(rate.isShowing());
    }
}
