/*
 * Creates patterns through LockPatternActivity by drawing on its grid, first from StartUpActivity
 * and then from the reset path in Settings. The pattern activity only returns a result, so the
 * test hands that result back to the caller, and the caller stores the hash. Stored values are
 * compared with hashOf, which hashes the same cells through PatternUtils. The stored key is read
 * with "none" as the default when nothing is stored.
 */
package com.solrilix.brown;

import android.app.Activity;
import android.widget.TextView;

import com.solrilix.brown.activities.ResetPatternActivity;
import com.solrilix.brown.activities.SettingsFragment;
import com.solrilix.brown.activities.StartUpActivity;
import com.solrilix.brown.locksystem.lockpattern.LockPatternActivity;
import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import unnamed.LockedAppsStore;
import unnamed.PatternUtils;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;

import static com.solrilix.brown.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pattern is drawn twice to be stored, from the first start and from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    /**
     * Turns dot ids (row * 3 + column) into grid cells and hashes them as the stored value is
     * expected to be made; hashOf(0, 1, 2, 5) is the top row followed by the middle of the right
     * column.
     */
    private static String hashOf(int... ids) {
        LockPatternView.Cell[] cells = new LockPatternView.Cell[ids.length];
        for (int i = 0; i < ids.length; i++) {
            cells[i] = LockPatternView.Cell.of(ids[i]);
        }
        return PatternUtils.hashPattern(Arrays.asList(cells));
    }

    /**
     * Hands the pattern activity's result back to the activity that started it for result.
     */
    private static void returnResult(Activity caller, LockPatternActivity pattern) {
        // Results are not routed on their own here. The pattern activity's own intent stands in as
        // the request, together with the result code and data it set.
        shadowOf(caller).receiveResult(pattern.getIntent(), shadowOf(pattern).getResultCode(), shadowOf(pattern).getResultIntent());
    }

    @Test
    public void firstStartStoresTheHashOfAPatternDrawnTwice() {
        // With a PIN already set, the start screen goes straight to pattern creation.
        LockedAppsStore.setPin("1234");
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        LockPatternActivity create = next(LockPatternActivity.class);
        LockPatternView grid = create.findViewById(R.id.lock_pattern_create);
        draw(grid, 0, 1, 2, 5);
        // After the first stroke the title asks for the pattern again; the matching second stroke
        // finishes the activity.
        assertEquals(string(R.string.draw_pattern_again), ((TextView) create.findViewById(R.id.lock_pattern_title)).getText().toString());
        draw(grid, 0, 1, 2, 5);
        assertTrue(create.isFinishing());
        returnResult(startUp, create);
        assertEquals(hashOf(0, 1, 2, 5), PrefsHelper.getString(PrefKeys.patternKey, "none"));
        // The hash must reach the store but must not appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(hashOf(0, 1, 2, 5))));
    }

    @Test
    public void settingsResetAsksAgainOnAMismatchAndStoresNothingOnCancel() {
        SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        settings.findViewById(R.id.pin_reset).performClick();
        ResetPatternActivity reset = next(ResetPatternActivity.class);
        LockPatternActivity create = next(LockPatternActivity.class);
        LockPatternView grid = create.findViewById(R.id.lock_pattern_create);

        // Two different strokes bring up the mismatch text and keep the activity open for another
        // try.
        draw(grid, 6, 7, 8);
        draw(grid, 6, 4, 2);
        assertEquals(string(R.string.patterns_do_not_match), ((TextView) create.findViewById(R.id.lock_pattern_title)).getText().toString());
        assertFalse(create.isFinishing());
        // A stroke from one corner to the next joins the dot between them too.
        draw(grid, 0, 2, 8);
        draw(grid, 0, 1, 2, 5, 8);
        returnResult(reset, create);
        assertEquals(hashOf(0, 1, 2, 5, 8), PrefsHelper.getString(PrefKeys.patternKey, "none"));
        // The reset screen finishes once the new pattern is stored.
        assertTrue(reset.isFinishing());

        // A second reset that is cancelled finishes without changing the stored hash.
        ResetPatternActivity again = Robolectric.buildActivity(ResetPatternActivity.class).setup().get();
        LockPatternActivity cancelled = next(LockPatternActivity.class);
        cancelled.findViewById(R.id.lock_pattern_cancel).performClick();
        returnResult(again, cancelled);
        assertTrue(again.isFinishing());
        assertEquals(hashOf(0, 1, 2, 5, 8), PrefsHelper.getString(PrefKeys.patternKey, "none"));
    }
}
