/*
 * Keeps locked package names in an SQLite table and reads and writes the app's lock settings
 * through PrefsHelper. openDatabase must run before any table method, because each one uses the
 * static DatabaseHolder.database. PrefsHelper.init must likewise run before the preference
 * accessors. lockApp and unlockApp check isLocked before writing, so writes made only through them
 * store each name at most once. Extending PrefKeys puts the key names and the database name in
 * scope unqualified.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

public class LockedAppsStore extends PrefKeys{

    /**
     * IF NOT EXISTS makes repeated calls harmless. The single column has no uniqueness constraint,
     * so only the check in lockApp keeps duplicates out.
     */
    public static void openDatabase(Context context) {
    	DatabaseHolder.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    	DatabaseHolder.database.execSQL("CREATE TABLE IF NOT EXISTS lockedapps(packagename VARCHAR);");
    }

    // Returns the locked package names, each followed by a comma
    public static String getLockedApps() {
        // Rows a and b give "a,b,". With no rows the loop never runs and the empty start value is
        // returned.
        String s = "";
        Cursor cursor = DatabaseHolder.database.rawQuery("SELECT * FROM lockedapps WHERE 1", null);
        try {
            while (cursor.moveToNext()) {
                s += cursor.getString(0) + ",";
            }
            cursor.close();
        } catch (Exception e) {
            cursor.close();
            // A read error discards any partial result, so callers see the same value as for an
            // empty table.
            s = "";
        }
        return s;
    }

    public static boolean isLocked(String packageName) {
        boolean bool = false;
        // The name is bound as a parameter rather than spliced into the SQL. String.valueOf turns
        // a null name into the text "null".
        Cursor cursor = DatabaseHolder.database.rawQuery("SELECT `packagename` FROM lockedapps WHERE `packagename`=?", new String[]{String.valueOf(packageName)});
        cursor.moveToFirst();
        // getCount is the number of matching rows, so a single match means the package is locked.
        if (cursor.getCount() != 0) {
            bool = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return bool;
    }

    public static int countLockedApps() {
        int i = 0;
        Cursor cursor = DatabaseHolder.database.rawQuery("SELECT `packagename` FROM lockedapps", null);
        // Counts every row, including any duplicates.
        i = cursor.getCount();
        cursor.close();
        return i;
    }

    public static void lockApp(String packageName) {
        if (!isLocked(packageName)) {
        	DatabaseHolder.database.execSQL("INSERT INTO lockedapps VALUES(?);", new Object[]{String.valueOf(packageName)});
        }
    }

    public static void unlockApp(String packageName) {
        if (isLocked(packageName)) {
        	DatabaseHolder.database.execSQL("DELETE FROM lockedapps WHERE `packagename`=?", new Object[]{String.valueOf(packageName)});
        }
    }

    /**
     * Reads the current state, then flips it. lockApp and unlockApp each recheck isLocked before
     * writing.
     */
    public static void toggleLock(String packageName) {
        if (isLocked(packageName)) {
            unlockApp(packageName);
        } else {
            lockApp(packageName);
        }
    }

    public static String getLockType() {
        // Returns pattern_lock until a type is saved. ThemeAdapter reads the same key with the
        // same default.
        return PrefsHelper.getString(lockTypeKey, "pattern_lock");
    }

    public static void setLockType(String lockType) {
        PrefsHelper.saveString(lockTypeKey, lockType);
    }

    public static String getPin() {
        // Returns "0" when no PIN has been saved.
        return PrefsHelper.getString(pinKey, "0");
    }


    public static void setPin(String pin) {
        PrefsHelper.saveString(pinKey, pin);
    }

    /**
     * The flag stays true until clearDisableLockForNext writes false.
     */
    public static void setDisableLockForNext() {
        PrefsHelper.saveBoolean(disableLockKey, true);
    }

    public static boolean isDisableLockForNext() {
        return PrefsHelper.getBoolean(disableLockKey, false);
    }

    public static void clearDisableLockForNext() {
        PrefsHelper.saveBoolean(disableLockKey, false);
    }

    public static void setShortcutAdded() {
        PrefsHelper.saveBoolean(shortcutAddedKey, true);
    }

    public static boolean isShortcutAdded() {
        return PrefsHelper.getBoolean(shortcutAddedKey, false);
    }

    public static boolean isNotifyNewAppInstalled() {
        return PrefsHelper.getBoolean(notifyNewAppKey, false);
    }

    public static int getLastAppVersion() {
        return PrefsHelper.getInt(lastAppVersionKey, 0);
    }

    public static void setLastAppVersion(int versionCode) {
        PrefsHelper.saveInt(lastAppVersionKey, versionCode);
    }

    public static void setRateToUnlockCompleted() {
        PrefsHelper.saveBoolean(rateToUnlockKey, true);
    }

    public static boolean isRateToUnlockCompleted() {
        return PrefsHelper.getBoolean(rateToUnlockKey, false);
    }

    public static void setLockRecommendApps() {
        PrefsHelper.saveBoolean(lockRecommendAppsKey, true);
    }

    public static boolean isLockRecommendApps() {
        return PrefsHelper.getBoolean(lockRecommendAppsKey, false);
    }

    /**
     * Writes only the theme name. ThemeManager.saveTheme calls this alongside writing its own
     * color keys.
     */
    public static void setTheme(String name) {
        PrefsHelper.saveString(themeKey, name);
    }

    public static boolean isThemeChangeWaiting() {
        return PrefsHelper.getBoolean(themeChangeWaitingKey, false);
    }

    public static void setThemeChangeWaiting(boolean waiting) {
        PrefsHelper.saveBoolean(themeChangeWaitingKey, waiting);
    }

    public static String getRecommendedPackageName() {
        // Returns "nopackage" when nothing is stored under this key.
        return PrefsHelper.getString(recommendedPackageKey, "nopackage");
    }

    public static void markVersionOneUpdateCompleted() {
        PrefsHelper.saveBoolean(versionOneUpdateKey, true);
    }

    public static boolean isVersionOneUpdateCompleted() {
        return PrefsHelper.getBoolean(versionOneUpdateKey, false);
    }

    public static boolean isFingerprintUnlock() {
        // Unlike the other flags here, this one defaults to true, so it reads true until false is
        // saved.
        return PrefsHelper.getBoolean(fingerprintUnlockKey, true);
    }
}
