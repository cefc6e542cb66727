/*
 * Counts unlock broadcasts and, once nine have arrived, arms a one-shot flag in LockFlags that
 * lets the next app launch open SplashAdActivity. The launch branch clears the flag before the
 * device check, so a launch on a device that GeneralMobileDetector matches uses up the flag
 * without showing anything. A launch of this app's own package leaves the flag armed for a later
 * launch.
 */
package com.solrilix.brown.engine.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppContextHolder;
import unnamed.LockFlags;
import unnamed.LockState;
import unnamed.SplashAdLauncher;
import unnamed.GeneralMobileDetector;

public class AdSystemListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()){
            case "applocker.launched":
                // when an app is launched, show the splash ad if enough unlocks have happened
                if (LockFlags.adAllowed && !LockState.unlockedApp.equals("com.solrilix.brown")) {
                    LockFlags.adAllowed = false;
                    if (!GeneralMobileDetector.isGeneralMobile()){
                        SplashAdLauncher.launchSplashAd();
                        Intent i = new Intent(AppContextHolder.context, SplashAdActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        AppContextHolder.context.startActivity(i);
                    }
                }



                break;
            case "applocker.unlocked":
                LockFlags.switchCount++;
                // Example: the ninth unlock takes the counter from 8 to 9, which arms the flag and
                // restarts the count at 0.
                if (LockFlags.switchCount >= 9){
                    LockFlags.adAllowed = true;
                    LockFlags.switchCount = 0;
                }
                break;
        }
    }
}
