/*
 * Drives the lock flow under Robolectric. Accessibility events fed to ForegroundMonitor decide
 * whether LockService is started, and the window that service adds is then unlocked with a PIN, a
 * pattern or fingerprint callbacks. The tests share static state in LockState, LockFlags and the
 * stored settings, and the per-test setup resets only part of it. Results are read from what the
 * shadows record: started activities and services, sent broadcasts and views added to the window
 * manager. Main-looper work is run with idle or idleFor before each check, so posted work and
 * broadcast delivery have happened by then.
 */
package com.solrilix.brown;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrilix.brown.activities.MainActivity;
import com.solrilix.brown.activities.PermissionCheckerActivity;
import com.solrilix.brown.activities.ResetPatternActivity;
import com.solrilix.brown.engine.ads.SplashAdActivity;
import com.solrilix.brown.engine.lock.ForegroundMonitor;
import com.solrilix.brown.engine.lock.LockService;
import com.solrilix.brown.locksystem.lockpattern.LockPatternActivity;
import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import unnamed.FingerprintCallback;
import unnamed.LockFlags;
import unnamed.LockState;
import unnamed.LockedAppsStore;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission check, the lock screen over a locked app, fingerprint
 * results, the forgotten pattern and the unlock count behind the splash ad.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Package that each lock test locks; any other package brought to the front stays unlocked.
     */
    private static final String CHAT = "com.example.chat";

    /**
     * Runs before each test. LockState fields are static and outlive a single test, so the token
     * goes back to "none"; otherwise an earlier unlock of CHAT could let it through without a
     * lock.
     */
    @Before
    public void device() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Ime");
        LockState.token = "none";
        LockState.previousApp = "";
    }

    /**
     * Grants both things the permission check looks for: ForegroundMonitor enabled as an
     * accessibility service, written as package/class, and overlay drawing. Tests that expect a
     * lock window call this before bringing an app forward.
     */
    private static void grantPermissions() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.solrilix.brown/" + ForegroundMonitor.class.getName());
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Brings the package's window to the front as the system tells the accessibility service, and
     * creates the lock service if that one was started. Returns the lock window, if one was added.
     */
    private static View bringToFront(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".HomeActivity");
        event.setFullScreen(true);
        // setupService creates a fresh ForegroundMonitor on each call. The event reaches it as the
        // system would send it, and any service it starts is only recorded by the application
        // shadow, not run.
        Robolectric.setupService(ForegroundMonitor.class).onAccessibilityEvent(event);
        // Takes the next recorded service start off the queue. If nothing was started, or it is a
        // different service, the package counts as not locked and there is no window to return.
        Intent started = shadowOf(app()).getNextStartedService();
        if (started == null || !started.getComponent().getClassName().equals(LockService.class.getName())) {
            return null;
        }
        // Creating the service is what adds the lock window; idle then runs any work the service
        // posted to the main looper.
        Robolectric.buildService(LockService.class, started).create();
        idle();
        // The shadow window manager lists added views in order, so the last one is taken as the
        // lock window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    /**
     * Counts every unlock broadcast sent since the test began, so the total is cumulative within
     * one test.
     */
    private static long unlockBroadcasts() {
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> "applocker.unlocked".equals(i.getAction())).count();
    }

    @Test
    public void permissionCheckShowsACardPerMissingPermissionAndOpensHomeOnceBothAreGranted() {
        // With neither permission granted, both cards show and each opens its own system settings
        // screen. Nothing else is started, so the check stays on screen.
        PermissionCheckerActivity check = Robolectric.buildActivity(PermissionCheckerActivity.class).setup().get();
        View overlay = check.findViewById(R.id.enable_permission_overlay_cardview);
        View accessibility = check.findViewById(R.id.enable_permission_accesibility_cardview);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, accessibility.getVisibility());
        overlay.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        accessibility.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertNull(nextStarted());

        // After granting, a fresh check finds nothing missing: the overlay card is hidden, the
        // home screen is started and the check finishes itself.
        grantPermissions();
        check = Robolectric.buildActivity(PermissionCheckerActivity.class).setup().get();
        assertEquals(View.GONE, check.findViewById(R.id.enable_permission_overlay_cardview).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void pinLockCoversALockedAppAndTheRightPinUnlocksIt() {
        grantPermissions();
        LockedAppsStore.setPin("1357");
        LockedAppsStore.setLockType("pin_lock");
        LockedAppsStore.lockApp(CHAT);
        // A package that was never locked gets no lock service, and so no window.
        assertNull(bringToFront("com.example.news"));

        View window = bringToFront(CHAT);
        assertTrue(window.isAttachedToWindow());
        // The lock sits in an overlay window above the app, which needs the overlay permission
        // granted earlier.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        // A wrong PIN empties the entry field and keeps the window attached; the right PIN
        // detaches it.
        enterPin(window, "1111");
        assertEquals("", ((EditText) window.findViewById(R.id.enterPinEditText)).getText().toString());
        assertTrue(window.isAttachedToWindow());
        enterPin(window, "1357");
        assertFalse(window.isAttachedToWindow());
        // Exactly one unlock broadcast, and the token now names CHAT. While it does, bringing CHAT
        // forward again starts no lock.
        assertEquals(1, unlockBroadcasts());
        assertEquals(CHAT, LockState.token);
        assertNull(bringToFront(CHAT));
    }

    @Test
    public void aPatternCreatedInTheAppUnlocksThePatternLockAndFingerprintResultsReachIt() throws Exception {
        // Creating a pattern takes the same stroke twice. The activity only hands the pattern back
        // as chars in its result intent, so the test stores it under the pattern key itself, as a
        // caller would.
        LockPatternActivity create = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        draw(create.findViewById(R.id.lock_pattern_create), 2, 4, 6, 7);
        draw(create.findViewById(R.id.lock_pattern_create), 2, 4, 6, 7);
        PrefsHelper.saveString(PrefKeys.patternKey, new String(shadowOf(create).getResultIntent()
                .getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN)));
        grantPermissions();
        LockedAppsStore.lockApp(CHAT);

        // No lock type is set in this test, and the lock window shows the pattern grid.
        View window = bringToFront(CHAT);
        LockPatternView grid = window.findViewById(R.id.lock_pattern);
        // A wrong pattern leaves the window attached; the stored one removes it and sends one
        // unlock broadcast.
        draw(grid, 0, 1, 2);
        assertTrue(window.isAttachedToWindow());
        draw(grid, 2, 4, 6, 7);
        assertFalse(window.isAttachedToWindow());
        assertEquals(1, unlockBroadcasts());

        // Resetting the token makes CHAT lock again for the fingerprint checks.
        LockState.token = "none";
        window = bringToFront(CHAT);
        // Another installed app's success broadcast doesn't reach the lock.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(other);
        app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("FINGERPRINT_SUCCESFULL"));
        idle();
        assertTrue(window.isAttachedToWindow());
        // The callback is built on the lock window's context. A failure puts the failure text on
        // the window and keeps it attached; a success removes it.
        FingerprintCallback fingerprint = new FingerprintCallback(window.getContext());
        fingerprint.onAuthenticationFailed();
        idle();
        assertEquals(string(R.string.authentication_failed), ((TextView) window.findViewById(R.id.fingerprint_text)).getText().toString());
        assertTrue(window.isAttachedToWindow());
        fingerprint.onAuthenticationSucceeded(null);
        idle();
        assertFalse(window.isAttachedToWindow());
    }

    @Test
    public void forgotPatternSwitchesToThePinLockWhileThePatternIsReset() {
        grantPermissions();
        LockedAppsStore.lockApp(CHAT);
        View window = bringToFront(CHAT);
        View text = window.findViewById(R.id.pattern_forget_pattern_text);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // Centre of the text in window coordinates. For a view at (40, 600) sized 200 by 50 the
        // touch lands at (140, 625). A down and an up at the same point and time count as a tap.
        float x = at[0] + text.getWidth() / 2f, y = at[1] + text.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Forgetting the pattern switches the lock to PIN at once and sends the user home. 100 ms
        // later the pattern reset screen starts, and after 2500 ms more the lock type is back to
        // pattern_lock.
        assertEquals("pin_lock", LockedAppsStore.getLockType());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        idleFor(100);
        assertEquals(ResetPatternActivity.class.getName(), nextStarted().getComponent().getClassName());
        idleFor(2500);
        assertEquals("pattern_lock", LockedAppsStore.getLockType());
    }

    /**
     * Sends count unlock broadcasts and lets them be delivered. It then marks CHAT as the unlocked
     * app and sends one launch broadcast, which is the point where the splash ad may start.
     */
    private static void sendUnlocks(int count) {
        for (int i = 0; i < count; i++) {
            app().sendBroadcast(new Intent("applocker.unlocked"));
        }
        idle();
        LockState.unlockedApp = CHAT;
        app().sendBroadcast(new Intent("applocker.launched"));
        idle();
    }

    @Test
    public void everyNinthUnlockAllowsTheSplashAdOnTheNextLaunchButNotOnGeneralMobile() {
        // The unlock counter and the ad flag are static, so they are zeroed here rather than
        // assumed.
        LockFlags.switchCount = 0;
        LockFlags.adAllowed = false;
        // Eight unlocks start nothing; the ninth makes the following launch start the splash ad.
        sendUnlocks(8);
        assertNull(nextStarted());
        sendUnlocks(1);
        assertEquals(SplashAdActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(SplashAdActivity.class).setup();
        // After 200 ms of looper time the splash screen has nothing left scheduled;
        // getNextScheduledTaskTime returns Duration.ZERO when the queue is empty.
        idleFor(200);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Clears leftover starts, then sets a device model on which nine more unlocks, enough for
        // another ad, must start nothing.
        shadowOf(app()).clearNextStartedActivities();
        ShadowBuild.setModel("GM Discovery II");
        sendUnlocks(9);
        assertNull(nextStarted());
    }
}
