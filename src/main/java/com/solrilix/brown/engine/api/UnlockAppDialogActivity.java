/*
 * Asks with a yes/no dialog whether to unlock the package named in the "packageName" extra,
 * showing that app's label as the message. Yes removes the package from LockedAppsStore, shows a
 * toast, sends the updated locked list through APIBroadcast.broadcastLockedApps and closes the
 * activity. No and cancel only close it, so the activity never stays open behind a dismissed
 * dialog.
 */
package com.solrilix.brown.engine.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.solrilix.brown.R;

import unnamed.AppUtils;
import unnamed.LockedAppsStore;

public class UnlockAppDialogActivity extends AppCompatActivity {
    /**
     * Holds this activity so the inner yes listener can pass it to the toast as its Context.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        String packageName = getIntent().getStringExtra("packageName");
        Log.w("msg", "packageName " + packageName);
        String appLabel = AppUtils.getAppLabel(packageName);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // setCancelable is called twice and the last call, true, wins. Back or an outside tap
        // therefore cancels the dialog, and CancelListener finishes the activity.
        alertDialog.setTitle(getString(R.string.unlock_app_dialog_title))
        .setMessage(appLabel)
        .setPositiveButton(getString(R.string.yes), new PositiveClickListener(packageName, "" + appLabel))
        .setNegativeButton(getString(R.string.no), new NegativeClickListener())
        .setCancelable(false)
        .setOnCancelListener(new CancelListener())
                .setCancelable(true);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    class NegativeClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    }

    class CancelListener implements DialogInterface.OnCancelListener{
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            finish();
        }
    }

    class PositiveClickListener implements DialogInterface.OnClickListener{

        final String packageName;
        final String appLabel;

        PositiveClickListener(String pn, String aL){
            packageName = pn;
            appLabel = aL;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Unlocks before broadcasting, so the list that broadcastLockedApps sends already
            // leaves this package out.
            LockedAppsStore.unlockApp(packageName);
            Toast.makeText(activity, appLabel + getString(R.string.x_app_unlocked), Toast.LENGTH_SHORT).show();
            APIBroadcast.broadcastLockedApps();
            finish();
        }
    }
}
