package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.solrilix.brown.engine.lock.ForegroundMonitor;

/**
 * Provides utilities related to accessibility settings, overlay and runtime permissions.
 */
public class AccessibilityHelper {
    /**
     * @param context the context on which to perform checking
     * @return `true` if the service is enabled in system settings
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String canonicalName = "com.solrilix.brown/" + ForegroundMonitor.class.getCanonicalName();

        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }

        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue == null) {
                return false;
            }

            stringColonSplitter.setString(settingValue);

            while (stringColonSplitter.hasNext()) {
                String accessibilityService = stringColonSplitter.next();

                if (accessibilityService.equalsIgnoreCase(canonicalName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void requestAccessibility(Context context) {
        if (!isAccessibilityEnabled(context)) {
            context.startService(new Intent(context, ForegroundMonitor.class));

            Intent accessibility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            accessibility.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(accessibility);
            Toast.makeText(context, R.string.request_accesibility_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests permission to draw over screen from user.
     *
     * @param activity activity needed to perform settings modifications
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity) {
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            Toast.makeText(activity, R.string.request_overlay_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks whether the app may draw over the screen.
     *
     * @param context context needed to peform check
     * @return `true` if app has overlay permissions or does not run marshmallow
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Permission to access accounts.
     *
     * @param activity activity needed to perform check
     * @return `true` if app has permission to access accounts
     */
    public static boolean hasAccountsPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Permission to access device location.
     *
     * @param context context needed to peform check
     * @return `true` if app has permission to access device location
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests permission to access accounts and device location.
     *
     * @param activity activity needed to perform settings modifications
     */
    public static void requestPermissions(Activity activity, int requestCode) {
        if (!hasAccountsPermission(activity) && !hasLocationPermission(activity)) {
            // neither permission granted
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION},
                    requestCode);
        }

        if (hasAccountsPermission(activity) && !hasLocationPermission(activity)) {
            // accounts permission granted
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    requestCode);
        }

        if (!hasAccountsPermission(activity) && hasLocationPermission(activity)) {
            // location permission granted
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    requestCode);
        }
    }
}
