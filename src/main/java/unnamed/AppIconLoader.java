package unnamed;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppIconLoader {

    /**
     * The launcher icon of the package, or null when it is not installed.
     */
    public static Drawable getIcon(String packageName) {
        try {
            return AppContextHolder.context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
