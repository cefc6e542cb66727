/*
 * Returns every installed package with flags 0, so no optional PackageInfo details are filled in.
 * It needs AppContextHolder.context set.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class InstalledPackages {
    public static List<PackageInfo> installedPackages() {
        PackageManager packageManager = AppContextHolder.context.getPackageManager();
        return packageManager.getInstalledPackages(0);
    }
}
