/*
 * Locks or unlocks the system package installer through LockedAppsStore, and enrolls or removes
 * this app as a device administrator through DevicePolicyManager. init must run before the device
 * admin methods, because it fills the static policy manager and admin component they use, and it
 * needs AppContextHolder.context already set. The installer counts as locked when either of two
 * installer package names is stored, and locking or unlocking acts on both names.
 */
package unnamed;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.solrilix.brown.R;
import com.solrilix.brown.engine.preventuninstall.DeviceAdminHelper;

public class DeviceAdminManager {

    private static DevicePolicyManager devicePolicyManager;
    private static ComponentName adminComponent;

    public static void init() {
        devicePolicyManager = (DevicePolicyManager) AppContextHolder.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(AppContextHolder.context, DeviceAdminHelper.class);
    }

    public static boolean isInstallerLocked() {
        // getLockedApps returns one comma-joined string, so contains is a substring test: a stored
        // name that merely contains either installer name also counts as locked.
        return LockedAppsStore.getLockedApps().contains("com.android.packageinstaller") || LockedAppsStore.getLockedApps().contains("com.google.android.packageinstaller");
    }

    public static void lockInstaller() {
        LockedAppsStore.lockApp("com.android.packageinstaller");
        LockedAppsStore.lockApp("com.google.android.packageinstaller");
    }

    public static void unlockInstaller() {
        LockedAppsStore.unlockApp("com.android.packageinstaller");
        LockedAppsStore.unlockApp("com.google.android.packageinstaller");
    }

    /**
     * The activity argument is unused here, because toggling only writes to the database.
     */
    public static void toggleInstallerLock(Activity activity) {
        if (isInstallerLocked()) {
            unlockInstaller();
        } else {
            lockInstaller();
        }
    }

    /**
     * Removal takes effect immediately, but adding only opens the system confirmation screen. So
     * right after an add, isDeviceAdminActive can still be false until the user confirms.
     */
    public static void toggleDeviceAdmin(Activity activity) {
        if (isDeviceAdminActive()) {
            removeDeviceAdmin();
        } else {
            addDeviceAdmin(activity);
        }
    }

    public static void addDeviceAdmin(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        // The system shows this explanation text on its confirmation screen.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.prevent_uninstall));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void removeDeviceAdmin() {
        devicePolicyManager.removeActiveAdmin(adminComponent);
    }

    public static boolean isDeviceAdminActive() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }
}
