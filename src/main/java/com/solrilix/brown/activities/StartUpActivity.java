package com.solrilix.brown.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solrilix.brown.locksystem.lockpattern.LockPatternActivity;

import unnamed.LockedAppsStore;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;
import unnamed.AppUtils;

/**
 * This activity handles the starting routine of app.
 */

public class StartUpActivity extends Activity {

    /**
     * Holds the last pattern returned by LockPatternActivity.
     */
    private String pattern="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This method routes the program flow based on whether a PIN and a pattern have been set.
     */
    private void routeToStartScreen() {
        // A PIN of "0" is treated as unset. The PIN is checked before the pattern, and "none"
        // marks an unset pattern.
        if (LockedAppsStore.getPin().equals("0")) {
            // No PIN yet, let's create one
            startActivity(new Intent(this, ResetPINActivity.class));
        } else if (PrefsHelper.getString(PrefKeys.patternKey, "none").equals("none")) {
            // If pattern hasn't been set by user yet
            Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
            // Request code 1 must match the case handled in onActivityResult.
            intent.putExtra("RESET_LOCK", true);
            startActivityForResult(intent, 1);
        } else {
            // Both are set, continue to the permission checker
            startActivity(new Intent(this, PermissionCheckerActivity.class));
            // Only this branch finishes. The other branches leave this activity open, so onResume
            // runs the routing again on return.
            finish();
        }
        // Runs after whichever branch was taken, including after finish(), because finish() does
        // not end this method.
        if (!LockedAppsStore.isShortcutAdded()) {
            AppUtils.addLauncherShortcut(this);
            // Remember, we added the shortcut - don't let it be added more than once.
            LockedAppsStore.setShortcutAdded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Relaunching this activity repeats the routing. With the pattern now saved,
                    // that pass reaches PermissionCheckerActivity.
                    pattern = new String(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
                    Log.i("pattern", "saved");
                    PrefsHelper.saveString(PrefKeys.patternKey, pattern);
                    startActivity(new Intent(this, StartUpActivity.class));
                }
                break;
        }
        // Runs for every result code, so a cancelled pattern creation just closes this activity.
        finish();
    }

    /**
     * Routing runs on every resume, not only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Let's route the program based on different conditions, see routeToStartScreen()
        // method for more information.
        routeToStartScreen();
    }
}
