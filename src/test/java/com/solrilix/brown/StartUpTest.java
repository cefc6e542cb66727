/*
 * Walks StartUpActivity through its checks. With no PIN it opens ResetPINActivity, with a PIN but
 * no pattern it opens LockPatternActivity to create one, and with both it opens
 * PermissionCheckerActivity. The controller is paused and resumed to run the checks again, and
 * pattern results are handed back with receiveResult. The PIN setup tests tap the keypad through
 * enterPin and read the latest toast after each rejection.
 */
package com.solrilix.brown;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.solrilix.brown.activities.PermissionCheckerActivity;
import com.solrilix.brown.activities.ResetPINActivity;
import com.solrilix.brown.activities.StartUpActivity;
import com.solrilix.brown.locksystem.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.LockedAppsStore;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's start routes through PIN setup, pattern creation and the
 * permission check, and the PIN setup screen checks what is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstStartRoutesThroughPinThenPatternThenPermissions() {
        // Built from the real launch intent, as a launcher would start it.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<StartUpActivity> startUp = Robolectric.buildActivity(StartUpActivity.class, launch).setup();
        assertEquals(ResetPINActivity.class.getName(), nextStarted().getComponent().getClassName());

        LockedAppsStore.setPin("1234");
        // The checks run again on resume; with a PIN now stored, the next screen is pattern
        // creation.
        startUp.pause().resume();
        Intent create = nextStarted();
        assertEquals(LockPatternActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());

        // A result that carries a pattern is stored under the pattern key exactly as given, and
        // the start screen finishes.
        shadowOf(startUp.get()).receiveResult(create, Activity.RESULT_OK,
                new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, "5f1d".toCharArray()));
        assertEquals("5f1d", PrefsHelper.getString(PrefKeys.patternKey, "none"));
        assertTrue(startUp.get().isFinishing());

        // The restart that the start screen launched now finds both a PIN and a pattern, so it
        // goes on to the permission check and finishes.
        StartUpActivity again = next(StartUpActivity.class);
        assertEquals(PermissionCheckerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Across both starts, exactly one launcher shortcut request is broadcast.
        long shortcuts = shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);
    }

    @Test
    public void cancelledPatternCreationStoresNothing() {
        LockedAppsStore.setPin("1234");
        ActivityController<StartUpActivity> startUp = Robolectric.buildActivity(StartUpActivity.class).setup();
        // A cancelled result with no data stores nothing, finishes the start screen and starts no
        // other screen.
        shadowOf(startUp.get()).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("none", PrefsHelper.getString(PrefKeys.patternKey, "none"));
        assertTrue(startUp.get().isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void pinSetupStoresAConfirmedPin() {
        ResetPINActivity setup = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        // The same PIN twice: the first continue switches the title to the confirmation text, and
        // the second stores the PIN, shows the success toast and closes.
        enterPin(setup.getWindow().getDecorView(), "2580");
        Button next = setup.findViewById(R.id.create_pin_continue_button);
        next.performClick();
        assertEquals(string(R.string.confirm_your_pin), ((TextView) setup.findViewById(R.id.create_pin_title_text)).getText().toString());
        enterPin(setup.getWindow().getDecorView(), "2580");
        next.performClick();
        assertEquals("2580", LockedAppsStore.getPin());
        assertEquals(string(R.string.pin_configured_succesfully), toast());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void pinSetupRejectsEmptyShortLongAndMismatchedPins() {
        ResetPINActivity setup = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        Button next = setup.findViewById(R.id.create_pin_continue_button);
        // Continue with nothing typed asks for a valid PIN.
        next.performClick();
        assertEquals(string(R.string.please_enter_a_valid_pin), toast());
        enterPin(setup.getWindow().getDecorView(), "123");
        next.performClick();
        assertEquals(string(R.string.minimum_four_digits), toast());
        // The digits 4567 go after the three already in the field, making seven, which is over the
        // limit.
        enterPin(setup.getWindow().getDecorView(), "4567");
        next.performClick();
        assertEquals(string(R.string.maximum_six_digits), toast());

        // A mismatch is reported only after a first entry is accepted and a different confirmation
        // follows. The stored PIN still reads "0" and the screen stays open.
        enterPin(setup.getWindow().getDecorView(), "1111");
        next.performClick();
        enterPin(setup.getWindow().getDecorView(), "2222");
        next.performClick();
        assertEquals(string(R.string.does_not_match), toast());
        assertEquals("0", LockedAppsStore.getPin());
        assertFalse(setup.isFinishing());
    }
}
