/*
 * Robolectric tests of the lock and unlock broadcasts, the new-app alert, the application's
 * start-up work and the cancelling of an opened notification. Each test starts with a Maps package
 * installed. send broadcasts an intent and idles, deliver calls the manifest receivers directly,
 * and answer clicks a button of the latest AlertDialog. lockedListsSent collects the locked-app
 * lists the app broadcasts with the lockedapps.request action.
 */
package com.solrilix.brown;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.solrilix.brown.activities.StartUpActivity;
import com.solrilix.brown.engine.api.UnlockAppDialogActivity;
import com.solrilix.brown.engine.newappnotify.NewAppInstalledDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.AppContextHolder;
import unnamed.LockedAppsStore;
import unnamed.NotificationService;
import unnamed.OpenedNotification;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's broadcasts, the alert for a newly installed app and what the
 * application readies when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherApiTest {

    private static final String MAPS = "com.example.maps";

    @Before
    public void installMaps() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = MAPS;
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = MAPS;
        maps.applicationInfo.name = "Maps";
        shadowOf(app().getPackageManager()).installPackage(maps);
    }

    private static void send(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /**
     * Delivers a package broadcast to the receivers the manifest declares for it, as the system
     * does. Robolectric registers manifest receivers by their actions alone, so it would not match
     * the package data.
     */
    private static void deliver(Intent intent) throws ReflectiveOperationException {
        // Receivers are matched against the manifest filters, package data included. Each match is
        // created from its class name and called with the application context.
        for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), intent);
        }
        idle();
    }

    /**
     * Each entry is the lockedapps extra of one broadcast, in send order.
     */
    private static List<String> lockedListsSent() {
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> "lockedapps.request".equals(i.getAction()))
                .map(i -> i.getStringExtra("lockedapps")).collect(Collectors.toList());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void lockRequestsLockAnAppOrAskToUnlockItAndWithoutAPinOpenStartUp() {
        send(new Intent("launcher.request.lock").putExtra("lockthisapp", MAPS));
        // With no PIN set, a lock request opens StartUpActivity and locks nothing.
        assertEquals(StartUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LockedAppsStore.isLocked(MAPS));

        LockedAppsStore.setPin("4321");
        send(new Intent("launcher.request.lock").putExtra("lockthisapp", MAPS));
        assertTrue(LockedAppsStore.isLocked(MAPS));
        assertEquals("Maps locked", toast());
        // Two lockedapps.request broadcasts have gone out, each carrying the package followed by a
        // comma.
        assertEquals(List.of(MAPS + ",", MAPS + ","), lockedListsSent());

        // A launcher.request for an app that is already locked opens UnlockAppDialogActivity, and
        // answering no keeps the lock.
        send(new Intent("launcher.request").putExtra("lockthisapp", MAPS));
        next(UnlockAppDialogActivity.class);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LockedAppsStore.isLocked(MAPS));
        // A lock request for an already locked app also asks to unlock it. Yes then unlocks the
        // app, shows a toast and finishes the dialog activity.
        send(new Intent("launcher.request.lock").putExtra("lockthisapp", MAPS));
        UnlockAppDialogActivity unlock = next(UnlockAppDialogActivity.class);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(LockedAppsStore.isLocked(MAPS));
        assertEquals("Maps unlocked", toast());
        assertTrue(unlock.isFinishing());
        List<String> lists = lockedListsSent();
        // Once no app is locked, the last list broadcast is empty.
        assertEquals("", lists.get(lists.size() - 1));
    }

    @Test
    public void aNewAppOpensTheLockDialogOnlyWithTheAlertOnAndNotForUpdates() throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + MAPS));
        deliver(added);
        // With the alert off, which is the default, a new install opens nothing. With the alert
        // on, an update marked by EXTRA_REPLACING still opens nothing.
        assertNull(nextStarted());
        PrefsHelper.saveBoolean(PrefKeys.notifyNewAppKey, true);
        deliver(new Intent(added).putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(nextStarted());

        deliver(added);
        next(NewAppInstalledDialogActivity.class);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(LockedAppsStore.isLocked(MAPS));
        assertEquals("Maps locked", toast());
    }

    @Test
    public void startUpReadiesHelpersAndMigratesTheOldLockedListOnce() {
        assertSame(app(), AppContextHolder.context);
        // After start-up the stored last app version is 10.
        assertEquals(10, LockedAppsStore.getLastAppVersion());
        PrefsHelper.saveInt(PrefKeys.lastAppVersionKey, 0);
        PrefsHelper.saveString("mail", "owner@example.com");
        // With the version reset to 0, onCreate reads the old list, stored under lockedappskey
        // with spaces between package names, and locks each package in it.
        PrefsHelper.saveString("lockedappskey", MAPS + " com.example.mail");
        app().onCreate();
        assertTrue(LockedAppsStore.isLocked(MAPS));
        assertTrue(LockedAppsStore.isLocked("com.example.mail"));
        LockedAppsStore.unlockApp(MAPS);
        // A second onCreate leaves the unlock in place, since the first run updated the stored
        // version and the old list is not read again.
        app().onCreate();
        assertFalse(LockedAppsStore.isLocked(MAPS));
    }

    @Test
    public void anOpenedNotificationForAnInstalledAppIsCancelled() {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(app()).setSmallIcon(R.drawable.appicon).build();
        notifications.notify(7, notification);
        // The notification is cancelled only when the package in the store link's id parameter is
        // installed. com.example.missing isn't, so notification 7 remains.
        NotificationService.opened(new OpenedNotification(7, "https://play.google.com/store/apps/details?id=com.example.missing"));
        assertEquals(1, shadowOf(notifications).size());
        // Same id 7, now linking to the installed Maps package, so the notification is cancelled.
        NotificationService.opened(new OpenedNotification(7, "https://play.google.com/store/apps/details?id=" + MAPS));
        assertEquals(0, shadowOf(notifications).size());
    }
}
