/*
 * Watches accessibility window events to learn which app is in front and drops windows that are
 * not a real app switch. For each remaining switch it broadcasts "applocker.launched" and decides
 * whether LockService should run. Shared state lives in LockState: token holds the package just
 * unlocked, so staying in it does not lock again, and previousApp holds the last distinct app, so
 * moving to another one drops the token. Events that are filtered out clear LockedAppsStore's
 * skip-next-lock flag.
 */
package com.solrilix.brown.engine.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import unnamed.AppContextHolder;
import unnamed.AppUtils;
import unnamed.LockServiceIntent;
import unnamed.LockState;
import unnamed.LockedAppsStore;

public  class ForegroundMonitor extends AccessibilityService {
    private AccessibilityEvent lastEvent;
    public static String currentPackage;
    public static String currentClass;
    private String lastPackage = "NONE";

    private static int recordCount;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        lastEvent = event;

        // only window state and window content changes are handled
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED ||
                event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED &&
                    event.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED){
                try {
                    // A null package name is kept as null, and the first filter test below then
                    // rejects the event.
                    currentPackage = event.getPackageName() == null ? null : event.getPackageName().toString();
                    currentClass = String.valueOf(event.getClassName());
                    recordCount = event.getRecordCount();
                    Log.d("switched package", "" + currentPackage);
                    Log.d("switched class", currentClass);


                    // skip system windows, our own ad and dialog windows, the keyboard,
                    // permission dialogs and other transient windows that are not a real app switch
                    if (currentPackage != null && !currentPackage.isEmpty() &&
                            !currentPackage.equals("android") &&
                            !currentPackage.equals("com.android.systemui") &&
                            !(currentPackage.equals("com.solrilix.brown") && currentClass.equals("com.google.android.gms.ads.AdActivity")) &&
                            !(currentPackage.equals("com.solrilix.brown") && currentClass.contains("android")) &&
                            !(currentPackage.equals("com.solrilix.brown") && currentClass.equals("com.solrilix.brown.engine.newappnotify.NewAppInstalledDialogActivity")) &&
                            !AppUtils.getDefaultInputMethod().contains(currentPackage) &&
                            !(currentPackage.contains("packageinstaller") && currentClass.contains("permission")) &&
                            !(recordCount != 0 && currentClass.contains("android")) &&
                            !(!event.isFullScreen() && currentClass.contains("widget"))
                    ){
                        Intent intent = new Intent();
                        intent.setAction("applocker.launched");
                        intent.putExtra("launched_app", currentPackage);
                        // Set before the broadcast because SplashAdActivity reads this value to
                        // decide which app its ad may appear over.
                        LockState.currentPackage = currentPackage;
                        sendBroadcast(intent);
                        onAppSwitched(currentPackage);
                        lastPackage = currentPackage;
                    } else {
                        // A filtered window, such as the keyboard or a system window, clears the
                        // skip-next-lock flag, so a skip set for an ad cannot carry over to a
                        // later lock.
                        LockedAppsStore.clearDisableLockForNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    // if we switch to an app that is neither the unlocked one (token) nor the previous one, revert the token to none and remember this app
    private void onAppSwitched(String packageName){
        // Example: locked app A opens, so token becomes "none", previousApp becomes A, and the
        // lock shows; unlocking sets token to A, and later events from A skip both updates.
        // Switching to B resets token to "none" and previousApp to B, so returning to A locks
        // again.
        if (!LockState.token.equals(packageName)) {
            if (!LockState.previousApp.equals(packageName)) {
                LockState.token = "none";
                LockState.previousApp = packageName;
            }
        }

        Intent lockServiceIntent = LockServiceIntent.lockServiceIntent;
        // This app's own package is always treated as locked, so opening it also brings up the
        // lock screen unless it holds the token.
        if ((LockedAppsStore.isLocked(packageName) || packageName.equals("com.solrilix.brown")) && !packageName.equals(LockState.token)){
            lockServiceIntent.putExtra("locked_app", packageName);
            // LockService reads the package from the shared intent only in onCreate, so a lock
            // starts only when no instance is running. LockState.lockedApp is updated only in that
            // case too.
            if (!AppUtils.isServiceRunning(LockService.class)) {
                AppContextHolder.context.startService(lockServiceIntent);
                LockState.lockedApp = packageName;
            }
        } else {
            // Only a full-screen event stops the service, so a partial window over a locked app
            // leaves the lock screen in place.
            if (lastEvent.isFullScreen()) {
                AppContextHolder.context.stopService(lockServiceIntent);
            }
        }
    }
}
