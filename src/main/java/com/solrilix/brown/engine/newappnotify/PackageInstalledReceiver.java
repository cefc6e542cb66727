/*
 * Handles package-install broadcasts and ignores any whose EXTRA_REPLACING flag marks an update. A
 * fresh install of LockedAppsStore's recommended package is launched at once. Any other fresh
 * install that is not locked, while new-app notification is on, opens
 * NewAppInstalledDialogActivity to offer locking it.
 */
package com.solrilix.brown.engine.newappnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LockedAppsStore;

public class PackageInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:<name>, so its scheme-specific part is the package
        // name.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();

        // A missing extra counts as a fresh install.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);


        if (packageName.equals(LockedAppsStore.getRecommendedPackageName()) && !replacing) {

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (launchIntent != null) {
                // NEW_TASK is required to start an activity from a receiver context, and the other
                // two flags keep the launch out of history and recents.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(launchIntent);
            }

        } else if (!LockedAppsStore.isLocked(packageName)
                && !replacing
                && LockedAppsStore.isNotifyNewAppInstalled()) {

            // Set before the dialog starts; its effect is held inside LockedAppsStore.
            LockedAppsStore.setDisableLockForNext();

            Intent newIntent = new Intent(context, NewAppInstalledDialogActivity.class);
            newIntent.putExtra("packageName", packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(newIntent);

        }

    }
}
