package com.solrilix.brown.engine.preventuninstall;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that DeviceAdminManager activates, so the app can't be uninstalled while it is
 * active.
 */
public class DeviceAdminHelper extends DeviceAdminReceiver {
}
