package unnamed;

/**
 * One theme of the server's list, as ThemeAdapter shows it. Colors are "#rrggbb" strings and the
 * previews are image URLs.
 */
public class ThemeInfo {
    public String name;
    public String packageName;
    public String colorPrimary;
    public String colorPrimaryDark;
    public String colorAccent;
    public String pinPreview;
    public String patternPreview;

    public ThemeInfo(String name, String packageName, String colorPrimary, String colorPrimaryDark,
                     String colorAccent, String pinPreview, String patternPreview) {
        this.name = name;
        this.packageName = packageName;
        this.colorPrimary = colorPrimary;
        this.colorPrimaryDark = colorPrimaryDark;
        this.colorAccent = colorAccent;
        this.pinPreview = pinPreview;
        this.patternPreview = patternPreview;
    }
}
