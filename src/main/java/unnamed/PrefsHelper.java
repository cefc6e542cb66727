/*
 * Wraps the default SharedPreferences to store strings, booleans and ints. init must run first,
 * because it fills the static prefs and the single editor that every save reuses. Each save calls
 * apply, which updates memory at once and writes to disk asynchronously. Each getter logs its key
 * and default value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PrefsHelper {

    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public static void saveString(String key, String value) {
        editor.putString(key, value);

        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        Log.i(key, "" + defaultValue);
        return prefs.getString(key, defaultValue);
    }

    public static void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);

        editor.apply();
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        // The default is a boxed Boolean, so a null default throws here before the read.
        Log.i(key, defaultValue.toString());
        return prefs.getBoolean(key, defaultValue);
    }

    public static void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key, int defaultValue) {
        Log.i(key, "" + defaultValue);
        return prefs.getInt(key, defaultValue);
    }
}
