/*
 * Sets up process-wide state when the app starts. onCreate loads the kits and hands the
 * application context to AppContextHolder, PrefsHelper and the locked-apps database. It then
 * initialises device admin handling, runs SettingsMigrator, prepares the shared ad request and
 * starts NotificationService with AppCheckListener as its opened handler. These calls run in that
 * fixed order, each after the stores set up above it.
 */
package com.solrilix.brown;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import unnamed.OpenedNotification;
import unnamed.NotificationService;
import unnamed.KitLoader;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import unnamed.AppContextHolder;
import unnamed.LockedAppsStore;
import unnamed.PrefsHelper;
import unnamed.AdRequestHolder;
import unnamed.SettingsMigrator;
import unnamed.DeviceAdminManager;
import unnamed.SecondaryKit;
import unnamed.PrimaryKit;

public class mApp extends MultiDexApplication {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KitLoader.load(this, new PrimaryKit(), new SecondaryKit());
        AppContextHolder.init(getApplicationContext());
        PrefsHelper.init(getApplicationContext());
        LockedAppsStore.openDatabase(getApplicationContext());
        DeviceAdminManager.init();
        SettingsMigrator.migrate();
        // attachBaseContext also calls MultiDex.install, and it runs before onCreate, so
        // install runs twice on each process start.
        MultiDex.install(this);
        AdRequestHolder.getAdRequest();
        NotificationService.builder(this)
                .setOpenedHandler(new AppCheckListener())
                .init();
    }

    // Cancels notifications that advertise an app which is already installed
    class AppCheckListener implements NotificationService.OpenedHandler {
        private AppCheckListener() {}

        @Override
        public void onOpened(OpenedNotification notification) {
            String link = notification.payload.launchUrl.toString().replace("https://play.google.com/store/apps/details?id=", "");
            boolean check = isPackageInstalled(mApp.this, link);
            if (check) {
                cancelNotification(mApp.this, notification.notificationId);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * leaves the result false.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        boolean packageInstalled = false;
        try {
            context.getPackageManager().getApplicationInfo(targetPackage, 0);
            packageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInstalled;
    }

    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the given id, and then cancelAll removes every other notification this app has
        // posted as well.
        nMgr.cancel(notifyId);
        nMgr.cancelAll();
    }
}
