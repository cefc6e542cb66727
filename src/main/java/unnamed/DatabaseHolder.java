/*
 * Holds the shared SQLite handle, which stays null until LockedAppsStore.openDatabase runs.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {
    public static SQLiteDatabase database;
}
