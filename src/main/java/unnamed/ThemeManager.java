/*
 * Stores the current theme's package name and color strings in preferences through PrefsHelper and
 * returns the colors as parsed ints. saveTheme writes all six fields together. Each getter parses
 * its stored string with Color.parseColor, so a stored value that is not a valid color throws
 * IllegalArgumentException. Before any save the defaults apply: black primary, white primary dark
 * and accent, and a fixed package name.
 */
package unnamed;

import android.graphics.Color;

public class ThemeManager {

    public static String keyTheme = "KEY_THEME";
    public static String keyPackageName = "PACKAGE_NAME";
    public static String keyColorPrimary = "COLOR_PRIMARY";
    public static String keyColorPrimaryDark = "COLOR_PRIMARY_DARK";
    public static String keyColorAccent = "COLOR_ACCENT";
    public static String keyIsThemeDark = "IS_THEME_DARK";


    /**
     * Colors are stored exactly as passed, with no check. An invalid value fails only later, when
     * a getter parses it.
     */
    public static void saveTheme(String packageName, String color_primary, String color_primary_dark, String color_accent, boolean isDarkTheme) {
        LockedAppsStore.setTheme(packageName);
        setPackageName(packageName);
        setPrimaryColor(color_primary);
        setPrimaryDarkColor(color_primary_dark);
        setAccentColor(color_accent);
        setDarkTheme(isDarkTheme);
    }

    public static int getPrimaryColor() {
        return Color.parseColor(PrefsHelper.getString(keyColorPrimary, "#000000"));
    }

    public static int getPrimaryDarkColor() {
        return Color.parseColor(PrefsHelper.getString(keyColorPrimaryDark, "#ffffff"));
    }

    public static int getAccentColor() {
        return Color.parseColor(PrefsHelper.getString(keyColorAccent, "#ffffff"));
    }

    /**
     * Reads the same key as getAccentColor and differs only in its black default, so once an
     * accent is saved both methods return the same color.
     */
    public static int getAccentDarkColor() {
        return Color.parseColor(PrefsHelper.getString(keyColorAccent, "#000000"));
    }

    private static void setPrimaryColor(String color) {
        PrefsHelper.saveString(keyColorPrimary, color);
    }

    private static void setPrimaryDarkColor(String color) {
        PrefsHelper.saveString(keyColorPrimaryDark, color);
    }

    private static void setAccentColor(String color) {
        PrefsHelper.saveString(keyColorAccent, color);
    }

    private static void setDarkTheme(boolean isDarkTheme) {
        PrefsHelper.saveBoolean(keyIsThemeDark, isDarkTheme);
    }

    private static void setPackageName(String packageName) {
        PrefsHelper.saveString(keyPackageName, packageName);
    }

    /**
     * The theme's primary, primary dark and accent colors, in that order, for progress spinners.
     */
    public static int[] getColorScheme() {
        return new int[]{getPrimaryColor(), getPrimaryDarkColor(), getAccentColor()};
    }

    /**
     * ThemeAdapter compares this value with each theme's package to highlight the active row.
     */
    public static String getPackageName(){
        return PrefsHelper.getString(keyPackageName, "com.solrilix.brown");
    }
}
