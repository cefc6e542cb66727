/*
 * Themes screen with a two-tab pager of featured and installed themes, a banner ad and a rate
 * card. onCreate stores the activity in the static fields activity and appContext before calling
 * the static loaders loadInterstitial and loadFacebookAd. Those loaders read appContext, so they
 * work only after onCreate has set it. The two interstitials are only loaded here and kept in
 * public static fields. Both the rate card and its button call rateApp, which opens a store page
 * and records that rating is done and a theme change is waiting. setupPager hides the card once
 * that flag is recorded.
 */
package com.solrilix.brown.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.LockedAppsStore;
import unnamed.FeaturedFragment;
import unnamed.InstalledFragment;
import unnamed.AppUtils;
import unnamed.ThemeManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ThemesFragment extends AppCompatActivity {
    private CardView rateCardView;
    private Button rateNowButton;
    private AdView adView;
    /**
     * Static fields are shared by all instances; every onCreate overwrites activity and appContext
     * with the newest screen.
     */
    public static Activity activity;
    private LinearLayout toolbar;
    public static Context appContext;
    public static InterstitialAd interstitialAd;
    public static com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Reads appContext, which is null until onCreate has run at least once, so this must not be
     * called earlier.
     */
    public static void loadFacebookAd() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(appContext, appContext.getString(R.string.fb_int3));
        fbInterstitial.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_themes);
        activity = this;
        appContext = this;
        // appContext is set just above, which the static loaders rely on.
        loadInterstitial();
        loadFacebookAd();


        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner gets its own request, separate from the two interstitials.
        adView.loadAd(adRequest);
        toolbar = (LinearLayout) findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(ThemeManager.getPrimaryColor());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));

        }
        // setupPager assigns rateCardView and rateNowButton, so setupRateListeners must run after
        // it or it would use null views.
        setupPager();
        setupRateListeners();
    }

    private void setupPager() {

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ThemesPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.sliding_tabs)).setBackgroundColor(ThemeManager.getPrimaryColor());
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
        rateCardView = (CardView) findViewById(R.id.themes_cardview_rate_if_you_like);
        rateNowButton = (Button) findViewById(R.id.themes_rate_now_button);

        // The check runs only when the screen is created; after a rate click in this session the
        // card stays visible until the activity is recreated.
        if (LockedAppsStore.isRateToUnlockCompleted()) {
            rateCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRateListeners() {
        rateNowButton.setOnClickListener(new ThemesFragment.RateNowListener());
        rateCardView.setOnClickListener(new ThemesFragment.RateCardListener());
    }

    /**
     * Opens the store page for a fixed package id and shows a toast. It then records both flags
     * without waiting for any result, so one click counts as rated.
     */
    private void rateApp() {
        AppUtils.openPlayStore("com.sampleapps.locker", this);
        Toast.makeText(this, R.string.please_rate_us_fivestars_to_support, Toast.LENGTH_LONG).show();
        LockedAppsStore.setRateToUnlockCompleted();
        LockedAppsStore.setThemeChangeWaiting(true);
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }

    }

    /**
     * getCount() returns 2. In getItem() and getPageTitle(), position 0 gives Featured, 1 gives
     * Installed, and any other position falls back to Featured. Keep the three methods in step.
     */
    public class ThemesPagerAdapter extends FragmentPagerAdapter {

        public ThemesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result;

            switch (position) {
                case 0:
                    result = FeaturedFragment.newInstance(0,"Featured");
                    break;

                case 1:
                    result = InstalledFragment.newInstance(1,"Installed");
                    break;

                default:
                    result = FeaturedFragment.newInstance(0,"Featured");
                    break;
            }

            return result;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Featured";
            } else if (position == 1) {
                return "Installed";
            }
            return "Featured";
        }
    }

    /**
     * Both listeners run the same rateApp action, so a tap on the card or on its button has the
     * same effect.
     */
    class RateNowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            rateApp();
        }
    }

    class RateCardListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            rateApp();
        }
    }

    /**
     * Uses appContext rather than an instance, so it fails if called before onCreate; each call
     * replaces the static interstitialAd.
     */
    public static void loadInterstitial() {
        // Create the interstitial.

        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(appContext.getString(R.string.interestial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }
}
