/*
 * Holds the SharedPreferences key names and the SQLite database name used by the store classes.
 * LockedAppsStore extends this class to use them unqualified. The fields are public, static and
 * not final, so a reassignment changes the name for every reader.
 */
package unnamed;

import android.util.Log;

public class PrefKeys {

    public static String dbName = "applockdb";

    public static String patternKey = "pattern";
    public static String hidePatternKey = "hide_pattern";
    public static String patternVibrationKey = "pattern_vibration";
    static {
        Log.w("msg", "PATTERN_VIBRATION "+patternVibrationKey);
    }
    public static String pinVibrationKey = "pin_vibration";
    public static String lockTypeKey = "lock_type";
    public static String pinKey = "pin";
    public static String disableLockKey = "disable_lock_for_next";
    public static String shortcutAddedKey = "shortcut_added";
    public static String versionOneUpdateKey = "version_one_update_completed";
    public static String notifyNewAppKey = "notify_new_app_installed";
    public static String lastAppVersionKey = "last_app_version";
    public static String rateToUnlockKey = "rate_to_unlock_completed";
    public static String themeKey = "theme";
    public static String recommendedPackageKey = "installed_recommended_package_name";
    public static String lockRecommendAppsKey = "lock_recommend_apps";
    public static String themeChangeWaitingKey = "theme_change_waiting";
    public static String fingerprintUnlockKey = "fingerprint_unlock";
}
