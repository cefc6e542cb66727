package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.solrilix.brown.activities.StartUpActivity;

/**
 * Util functions that gather useful application metadata and return it in various formats
 */
public class AppUtils {
    /**
     * Retrieves the app readable name from its internal id
     *
     * @param packageName internal identifier
     * @return string containing app name or (unknown) if the app is not found
     */
    public static String getAppLabel(String packageName) {
        PackageManager pm = AppContextHolder.context.getPackageManager();
        ApplicationInfo app = null;

        try {
            app = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // app is not installed, the label falls back to the placeholder below
        }

        return app != null ? (String) pm.getApplicationLabel(app) : "(unknown)";
    }

    /**
     * Adds the app to the launcher as a desktop shortcut.
     *
     * @param activity a reference to the activity context
     */
    public static void addLauncherShortcut(Activity activity) {
        Intent shortcutIntent = new Intent(activity, StartUpActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                activity.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.appicon));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        activity.sendBroadcast(addIntent);
    }

    public static int getVersionCode() {
        return 10;
    }

    /**
     * Retrieves the natural orientation of the device.
     *
     * @return the natural orientation of the device as a
     * {@link Configuration} orientation constant
     */
    public static int getScreenOrientation() {
        WindowManager windowManager = (WindowManager) AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = AppContextHolder.context.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        return ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        config.orientation == Configuration.ORIENTATION_PORTRAIT) ?
                Configuration.ORIENTATION_LANDSCAPE :
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Quickly start the app page on Google Play by the means of an
     * intent to an external application.
     *
     * @param pack the id of the app
     */
    public static void openPlayStore(String pack, Activity activity) {
        Intent openStore = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pack));
        openStore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContextHolder.context.startActivity(openStore);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, R.string.google_play_store_not_found_toast,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return the system default input method on this User
     */
    public static String getDefaultInputMethod() {
        return Settings.Secure.getString(AppContextHolder.context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Check if the specified {@code Service} is currently running.
     *
     * @param clazz the class that corresponds to the {@code Service} to be checked
     * @return {@code true} if any instance of the {@code Service} is running, {@code false} otherwise
     */
    public static boolean isServiceRunning(Class<?> clazz) {
        ActivityManager manager = (ActivityManager) AppContextHolder.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serv
                : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(serv.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
