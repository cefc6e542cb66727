/*
 * Runs the create-pattern screen. The layout's LockPatternView reports each finished drawing to
 * CreatePatternListener, which keeps the first drawing in firstPattern and compares the second
 * against it. A matching second drawing ends the activity with the hashed pattern as a char array.
 * A mismatch resets firstPattern, so the next drawing counts as a new first one. The cancel
 * button's listener finishes with RESULT_CANCELED.
 */
package com.solrilix.brown.locksystem.lockpattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solrilix.brown.R;
import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;

import java.util.List;

import unnamed.PatternUtils;

/**
 * Creates a pattern: the user draws it, then draws it again to confirm. The same pattern twice
 * returns RESULT_OK with its hash in EXTRA_PATTERN; a different second one starts over, and cancel
 * or back returns RESULT_CANCELED.
 */
public class LockPatternActivity extends AppCompatActivity {
    public static final String ACTION_CREATE_PATTERN = "com.solrilix.brown.lockpattern.action.CREATE_PATTERN";
    /**
     * The result holds the string from PatternUtils.hashPattern converted to a char array, so a
     * reader needs getCharArrayExtra to get it back.
     */
    public static final String EXTRA_PATTERN = "com.solrilix.brown.lockpattern.extra.PATTERN";

    private TextView titleText;
    private LockPatternView patternView;
    /**
     * The first drawing, or null while it is awaited.
     */
    private List<LockPatternView.Cell> firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_activity);
        titleText = (TextView) findViewById(R.id.lock_pattern_title);
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_create);
        patternView.setOnPatternListener(new CreatePatternListener());
        findViewById(R.id.lock_pattern_cancel).setOnClickListener(new CancelClickListener());
    }

    class CreatePatternListener implements LockPatternView.OnPatternListener {
        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Each dot has exactly one Cell instance, so List.equals matches the same dots in the
            // same order. A pattern drawn in reverse therefore counts as different.
            if (firstPattern == null) {
                // The view passes a fresh copy of its list, so the clearPattern call below leaves
                // this stored drawing intact.
                firstPattern = pattern;
                titleText.setText(R.string.draw_pattern_again);
            } else if (firstPattern.equals(pattern)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, PatternUtils.hashPattern(pattern).toCharArray()));
                finish();
            } else {
                firstPattern = null;
                titleText.setText(R.string.patterns_do_not_match);
            }
            // Runs after every outcome, the match included, so the drawn dots don't stay lit.
            // clearPattern does not fire onPatternCleared, so it cannot re-enter this listener.
            patternView.clearPattern();
        }
    }

    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
