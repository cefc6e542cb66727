/*
 * Shows a yes/no dialog asking whether to lock the app named by the "packageName" extra, using the
 * label from AppUtils in the message. Yes stores the package as locked in LockedAppsStore, shows a
 * toast and finishes. No, or a cancel, only finishes. Each listener ends with finish, so the
 * activity lasts only as long as its dialog is answered.
 */
package com.solrilix.brown.engine.newappnotify;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.solrilix.brown.R;

import unnamed.AppUtils;
import unnamed.LockedAppsStore;

public class NewAppInstalledDialogActivity extends AppCompatActivity {

    /**
     * Kept so the inner listener can pass this activity as the Toast context.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // PackageInstalledReceiver puts this extra when it starts the activity.
        final String packageName = getIntent().getStringExtra("packageName");

        final String appName = AppUtils.getAppLabel(packageName);

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getString(R.string.dialog_lock_app))
                .setMessage(appName + " ?")
                .setPositiveButton(R.string.yes, new LockAppClickListener(packageName, appName))
                .setNegativeButton(R.string.no, new CancelClickListener())
                .setCancelable(false)
                .setOnCancelListener(new DismissCancelListener())
                .setCancelable(false);



        // The activity stays open behind the dialog until one of the listeners calls finish.
        alertDialogBuilder.create().show();





    }

    class LockAppClickListener implements DialogInterface.OnClickListener {

        final String packageName;
        final String appName;

        LockAppClickListener(String packageName, String appName) {
            this.packageName = packageName;
            this.appName = appName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The package is locked before the toast and finish, so it is already stored when the
            // activity closes.
            LockedAppsStore.lockApp(packageName);

            // The text is the label followed directly by the x_app_locked string, with no
            // separator added here.
            Toast.makeText(activity,
                    appName + getString(R.string.x_app_locked),
                    Toast.LENGTH_SHORT)
                    .show();

            finish();
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    class DismissCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }



    }


}
