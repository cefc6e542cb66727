package com.solrilix.brown.engine.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.solrilix.brown.activities.StartUpActivity;

import unnamed.AppContextHolder;
import unnamed.AppUtils;
import unnamed.LockedAppsStore;

public class APIBroadcast extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // here, all the requests go, both for setting them and for getting them.
        String action = intent.getAction();
        Log.w("API ACTION", action);
        switch (action){
            case "launcher.request":
                broadcastLockedApps();
                // falls through

            case "launcher.request.lock":
                // Logic:
                // if pin is "0" then no pin is set up yet, launch start up
                // if pin is not "0" then get the applabel and package name, and see if the app is locked
                // if not, lock it and broadcast the locked apps.

                if (LockedAppsStore.getPin().equals("0")){
                    context.startActivity(
                            new Intent(context, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                    break;
                } else {
                    // the lockthisapp extra holds the package name
                    String packageName = intent.getStringExtra("lockthisapp");
                    String appLabel = AppUtils.getAppLabel(packageName);
                    // there are 2 possible scenarios for a package
                    // its unlocked(needs to be locked)
                    // its locked (needs to be unlocked)

                    if (LockedAppsStore.isLocked(packageName)){
                        context.startActivity(
                                new Intent(context, UnlockAppDialogActivity.class).putExtra("packageName", packageName)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        );
                        break;
                    } else {
                        LockedAppsStore.lockApp(packageName);
                        broadcastLockedApps();
                        Toast.makeText(context, appLabel + context.getString(R.string.x_app_locked), Toast.LENGTH_SHORT).show();
                    }
                }
                // falls through

            case "launcher.checkpin":
                // reply with the locked apps
                broadcastLockedApps();
                break;
        }
    }



    public static void broadcastLockedApps(){

        Intent lockedAppsReq = new Intent("lockedapps.request");
        lockedAppsReq.putExtra("lockedapps", LockedAppsStore.getLockedApps());
        AppContextHolder.context.sendBroadcast(lockedAppsReq);
    }
}
