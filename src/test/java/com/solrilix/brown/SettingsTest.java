/*
 * Builds SettingsFragment, which is an activity here, clicks its entries and checks what each one
 * stores, shows or starts. Settings are read back through LockedAppsStore and PrefsHelper. A
 * second instance shows whether the screen displays the stored values when the user comes back.
 * The protection test runs the controller through pause and resume, and the check boxes there are
 * checked after each resume against the lock state and the device admin.
 */
package com.solrilix.brown;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrilix.brown.activities.MainActivity;
import com.solrilix.brown.activities.ResetPINActivity;
import com.solrilix.brown.activities.ResetPatternActivity;
import com.solrilix.brown.activities.SettingsFragment;
import com.solrilix.brown.engine.preventuninstall.DeviceAdminHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.LockedAppsStore;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean checked(SettingsFragment settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    /**
     * The order matters: the expected defaults false, false, true, true follow it, so a new entry
     * needs its default added at the same position.
     */
    private static final int[] TOGGLES = {R.id.hide_pattern, R.id.app_alert_notification, R.id.pattern_vibration, R.id.pin_vibration};

    @Test
    public void togglesAreStoredAndShownOnReturnAndOneClickFlipsEach() {
        SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        // Records each default before one click flips it, so the second instance can be checked
        // against the opposite value.
        boolean[] before = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            before[i] = checked(settings, TOGGLES[i]);
            settings.findViewById(TOGGLES[i]).performClick();
        }
        // Hiding the pattern also changes the description under that entry.
        assertArrayEquals(new boolean[]{false, false, true, true}, before);
        assertEquals("Pattern tails are hidden", ((TextView) settings.findViewById(R.id.hide_pattern_specification)).getText().toString());
        assertTrue(PrefsHelper.getBoolean(PrefKeys.hidePatternKey, false));
        assertTrue(LockedAppsStore.isNotifyNewAppInstalled());
        assertFalse(PrefsHelper.getBoolean(PrefKeys.patternVibrationKey, true));
        assertFalse(PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true));

        // A fresh instance shows the stored, flipped values, and one click on each brings it back
        // to its default, which is stored too.
        SettingsFragment again = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(!before[i], checked(again, TOGGLES[i]));
            again.findViewById(TOGGLES[i]).performClick();
            assertEquals(before[i], checked(again, TOGGLES[i]));
        }
        assertFalse(LockedAppsStore.isNotifyNewAppInstalled());
        assertTrue(PrefsHelper.getBoolean(PrefKeys.patternVibrationKey, false));
    }

    @Test
    public void lockTypeDialogStoresPinOrPatternLock() {
        SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        // Each open of the lock type entry shows a new dialog. boy_mask picks the PIN lock,
        // updates the description and closes the dialog; girls_mask picks the pattern lock.
        settings.findViewById(R.id.lockType).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.boy_mask).performClick();
        assertEquals("pin_lock", LockedAppsStore.getLockType());
        assertEquals("Pin Lock", ((TextView) settings.findViewById(R.id.lock_type_specification)).getText().toString());
        assertFalse(choice.isShowing());
        settings.findViewById(R.id.lockType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.girls_mask).performClick();
        assertEquals("pattern_lock", LockedAppsStore.getLockType());
    }

    @Test
    public void protectionTogglesFollowDeviceAdminManagerOnResume() {
        ActivityController<SettingsFragment> controller = Robolectric.buildActivity(SettingsFragment.class).setup();
        SettingsFragment settings = controller.get();
        // Protecting install and uninstall locks the package installer, and the box still shows
        // checked after a pause and resume.
        settings.findViewById(R.id.install_uninstall).performClick();
        assertTrue(LockedAppsStore.isLocked("com.android.packageinstaller"));
        controller.pause().resume();
        assertTrue(checked(settings, R.id.install_uninstall));

        // The admin entry starts the system's add-admin request. The box then follows
        // DevicePolicyManager on resume: checked once the admin is active, and unchecked after a
        // second click while it is active.
        settings.findViewById(R.id.device_admin_protection).performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextStarted().getAction());
        ComponentName admin = new ComponentName(app(), DeviceAdminHelper.class);
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        controller.pause().resume();
        assertTrue(checked(settings, R.id.device_admin_protection));
        settings.findViewById(R.id.device_admin_protection).performClick();
        controller.pause().resume();
        assertFalse(checked(settings, R.id.device_admin_protection));
    }

    @Test
    public void entriesOpenTheirScreensAndPagesAndBackGoesHome() {
        SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        // Each entry starts its own screen: PIN reset, pattern reset, and the privacy policy
        // address taken from string resources.
        settings.findViewById(R.id.pwd_reset).performClick();
        assertEquals(ResetPINActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.pin_reset).performClick();
        assertEquals(ResetPatternActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.privacy).performClick();
        assertEquals(string(R.string.privacy_policy), nextStarted().getDataString());
        // The wallpapers entry is found by its text, not by id, and the first view with that text
        // is clicked. It opens an HTTPS store page.
        ArrayList<View> wallpapers = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(wallpapers, string(R.string.wallpapers), View.FIND_VIEWS_WITH_TEXT);
        wallpapers.get(0).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.samplestudio."));
        // The back entry starts the home screen and finishes settings.
        settings.findViewById(R.id.back12).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
