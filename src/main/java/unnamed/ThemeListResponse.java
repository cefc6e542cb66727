/*
 * Gson model of the theme list response: the theme_list array maps to themeList and each entry's
 * snake_case keys map to ThemeItem's string fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ThemeListResponse {

    /**
     * Stays null when the response has no theme_list key.
     */
    @SerializedName("theme_list")
    public ArrayList<ThemeItem> themeList = null;

    public class ThemeItem {
        @SerializedName("theme_name")
        public String themeName;
        @SerializedName("theme_package")
        public String packageName;
        @SerializedName("theme_primary")
        public String primaryColor;
        @SerializedName("theme_primary_dark")
        public String primaryDarkColor;
        @SerializedName("theme_accent")
        public String accentColor;
        @SerializedName("theme_pin_preview")
        public String pinPreview;
        @SerializedName("theme_pattern_preview")
        public String patternPreview;
    }

}
