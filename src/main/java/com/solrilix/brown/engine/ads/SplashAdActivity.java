/*
 * Loads an interstitial ad and tries to show it over the app that triggered the launch, while the
 * activity itself finishes at once. ShowAdRunnable is posted with no delay and posts itself again
 * every 100 ms while the ad is loading or loaded but not yet allowed to show. It shows the ad only
 * when it is loaded and the captured package is neither locked nor this app, and it sets
 * LockedAppsStore's skip-next-lock flag first. Closing the ad requests a new one.
 */
package com.solrilix.brown.engine.ads;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.solrilix.brown.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.LockState;
import unnamed.LockedAppsStore;

public class SplashAdActivity extends AppCompatActivity {
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        interstitialAd.setAdListener(new AdClosedListener());
        loadAd();

        scheduleShow(0);
        new ShowAdRunnable(LockState.currentPackage);
        finish();
    }

    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder()
        .build();
        interstitialAd.loadAd(adRequest);
    }

    private void scheduleShow(int delay){
        // Each post reads LockState.currentPackage at that moment, so a repeated attempt checks
        // whichever app is now in front, not the app from the first attempt.
        new Handler().postDelayed(new ShowAdRunnable(LockState.currentPackage), delay);
    }

    class ShowAdRunnable implements Runnable{

        final String packageName;

        ShowAdRunnable(String pn){
            packageName = pn;
        }

        @Override
        public void run() {
            // The skip-next-lock flag is set just before show so that the next LockService
            // creation does not cover the ad with a lock screen.
            if (interstitialAd.isLoaded() && !LockedAppsStore.isLocked(packageName) && !packageName.equals("com.solrilix.brown")) {
                LockedAppsStore.setDisableLockForNext();
                interstitialAd.show();
            } else if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
                // Polls while an ad is on its way or waits for an app it may show over; a failed
                // load ends the polling.
                scheduleShow(100);
            }
        }
    }

    class AdClosedListener extends AdListener{

        @Override
        public void onAdClosed() {
            // Loads the next ad as soon as this one is dismissed, so later show attempts find one
            // loaded or loading.
            loadAd();
        }
    }
}
