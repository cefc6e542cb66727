/*
 * Runs LockPatternActivity in create mode and stores its result. onCreate starts it for result
 * with request code 1, and onActivityResult saves a confirmed pattern through PrefsHelper and then
 * finishes.
 */
package com.solrilix.brown.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solrilix.brown.locksystem.lockpattern.LockPatternActivity;

import unnamed.PrefKeys;
import unnamed.PrefsHelper;

public class ResetPatternActivity extends AppCompatActivity {

    private String pattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK) {

                    pattern = new String(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
                    PrefsHelper.saveString(PrefKeys.patternKey, pattern);
                }
                break;
        }
        // Finishing for every request code and result means a cancelled pattern leaves the stored
        // one unchanged.
        finish();
    }

}
