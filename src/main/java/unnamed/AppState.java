/*
 * Holds four settings flags as static fields. Each is read from PrefsHelper once, when the class
 * loads; the two vibration flags default on and the other two off.
 */
package unnamed;

/**
 * The settings SettingsFragment flips, starting from their stored values.
 */
public class AppState {
    public static boolean hidePattern = PrefsHelper.getBoolean(PrefKeys.hidePatternKey, false);
    public static boolean notifyNewApp = PrefsHelper.getBoolean(PrefKeys.notifyNewAppKey, false);
    public static boolean patternVibration = PrefsHelper.getBoolean(PrefKeys.patternVibrationKey, true);
    public static boolean pinVibration = PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true);
}
