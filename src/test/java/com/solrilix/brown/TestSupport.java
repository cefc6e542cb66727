package com.solrilix.brown;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: following started activities as the system would, taps on the keypad and
 * strokes on the pattern grid.
 */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The next activity started, which must be of the given class, created and resumed from its
     * intent.
     */
    public static <T extends Activity> T next(Class<T> activityClass) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    public static String string(int id) {
        return app().getString(id);
    }

    /**
     * Taps the keypad of the PinView under root, one key per digit.
     */
    public static void enterPin(View root, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = app().getResources().getIdentifier("pin_button_" + digit, "id", app().getPackageName());
            root.findViewById(id).performClick();
        }
    }

    /**
     * Draws a stroke through the dots with the given ids (row * 3 + column), finger down on the
     * first and up on the last.
     */
    public static void draw(LockPatternView view, int... ids) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < ids.length; i++) {
            float x = (ids[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (ids[i] / 3 + 0.5f) * view.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == ids.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
