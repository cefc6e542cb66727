/*
 * Runs the home screen of the lock app. It colours the status bar and loads two interstitials,
 * interstitialAd and facebookAd. It counts opens to offer a rating dialog, and wires image buttons
 * to the app list, themes, settings, store, share and privacy actions. Themes and settings try
 * facebookAd first. If it is not loaded or reports an error, showThemes or showSettings try
 * interstitialAd, and if that is not ready either the screen opens at once. Each ad is rebuilt by
 * loadFacebookAd or loadInterstitial after it closes, so the next click has a fresh one loading.
 * Back presses read and write the shared static LockFlags.backState.
 */
package com.solrilix.brown.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.solrilix.brown.engine.lock.ForegroundMonitor;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.PendingSession;
import unnamed.PendingRequest;
import unnamed.KitLoader;
import android.support.v4.app.FragmentManager;
import unnamed.LockedAppsStore;
import unnamed.LockFlags;
import unnamed.ThemeManager;
import unnamed.AppListFragment;
import unnamed.AppUtils;
import unnamed.AccessibilityHelper;
import unnamed.InfoDialog;
import unnamed.DialogCallback;
import unnamed.SecondaryKit;
import unnamed.PrimaryKit;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate, so it is null until the first instance is created and then
     * points at the most recently created one.
     */
    public static Context appContext;
    private Activity activity;
    private Bundle savedState;
    private FragmentManager fragmentManager;
    private int currentFragmentIndex = 0;
    /**
     * A final field with a constant initializer is a constant variable, which is what lets
     * onRequestPermissionsResult use it as a case label.
     */
    private final int permissionRequestCode = 22;
    private PendingSession pendingSession = null;
    private PendingRequest pendingRequest = null;
    Handler handler;
    Runnable hideRunnable;
    boolean backPressed;
    public static SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Not assigned anywhere in this class, so it is 0 and the first stored open count becomes 1.
     */
    private int defaultOpenCount;
    /**
     * Replaced by a new instance on every loadInterstitial call, so listeners are set on the
     * current object right before show.
     */
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookAd;
    ImageView rateUsButton,shareButton, appListButton,themeButton,settingButton,
            moreAppButton;
    private ImageView privacyButton;

    private ImageView giftImageView;
    /**
     * Replaces facebookAd with a new instance for the placement in R.string.fb_int2 and starts
     * loading. isAdLoaded stays false until that finishes, so clicks before then take the fallback
     * path.
     */
    public void loadFacebookAd(){

        facebookAd= new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_int2));

        facebookAd.loadAd();
    }

    private void initMenuHooks() {
    }

    /**
     * fragmentManager is the support manager whether or not state was restored. appListButton uses
     * it to swap the content of fragment_content.
     */
    private void initFragmentManager() {
        if (savedState == null) {
            fragmentManager = getSupportFragmentManager();
        } else {
            fragmentManager = getSupportFragmentManager();
        }
    }

    private void initLayoutExtras() {

    }

    /**
     * Makes the toolbar the action bar and paints it with ThemeManager's primary colour, so the
     * layout must contain R.id.toolbar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ThemeManager.getPrimaryColor());
    }

    public MainActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // On API 21 and later the translucent flag has to be cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor has no visible effect. Older
        // versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000")); //status bar or the time bar at the top
        }
        // Must be stored before initFragmentManager reads it.
        savedState = savedInstanceState;
        setContentView(R.layout.activity_main);
        initLayoutExtras();
        initToolbar();
        initFragmentManager();
        initMenuHooks();
        KitLoader.load(this, new PrimaryKit(), new SecondaryKit());
        appContext = this;

        // Both ads start loading before any listener is attached, so every click handler below can
        // call isLoaded or isAdLoaded on a non-null field.
        loadInterstitial();
        loadFacebookAd();
        rateUsButton = (ImageView) findViewById(R.id.rate_us);
        giftImageView= (ImageView) findViewById(R.id.img_gift);
        giftImageView.setBackgroundResource(R.drawable.rocket);
        // The cast succeeds only if R.drawable.rocket is an animation list. Starting it runs the
        // frames as that drawable defines them.
        AnimationDrawable frameAnimation = (AnimationDrawable) giftImageView.getBackground();
        frameAnimation.start();
        appListButton = (ImageView) findViewById(R.id.app_list);
        // The other buttons are assigned later in onCreate, but this handler runs only on a click
        // after onCreate has finished, so they are set by then. Nothing in this class makes them
        // clickable again once the app list is shown.
        appListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingButton.setClickable(false);
                themeButton.setClickable(false);
                rateUsButton.setClickable(false);
                privacyButton.setClickable(false);
                shareButton.setClickable(false);
                moreAppButton.setClickable(false);
                fragmentManager.beginTransaction().replace(R.id.fragment_content, new AppListFragment()).commit();
                currentFragmentIndex = 0;


            }
        });

        giftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When facebookAd.isAdLoaded() is false, or onError fires, the interstitial is the
                // fallback.
                if (facebookAd.isAdLoaded()) {
                    // The listener is replaced on every click just before show, so the callbacks
                    // below belong to this click.
                    facebookAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Reloading on dismissal gives the next click a fresh ad to show.
                            loadFacebookAd();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The fallback shows only an already loaded interstitialAd. Otherwise
                            // the error leaves nothing on screen.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();


                                        loadInterstitial();
                                    }
                                });
                                interstitialAd.show();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }


                    });
                    facebookAd.show();

                } else {
                    // When neither ad is loaded, the click does nothing.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitial();
                            }
                        });
                        interstitialAd.show();
                    }
                }
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A new ad starts loading before the store opens. When no ad is ready,
                            // the store opens at once without reloading.
                            loadInterstitial();
                            AppUtils.openPlayStore(getPackageName(), MainActivity.this);
                        }
                    });
                    interstitialAd.show();
                } else {
                    AppUtils.openPlayStore(getPackageName(), MainActivity.this);				}


            }
        });

        themeButton = (ImageView) findViewById(R.id.theme_color);
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On onInterstitialDismissed the themes screen opens directly. On onError it goes
                // through showThemes, which may show an interstitial first.
                if (facebookAd.isAdLoaded()) {
                    facebookAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            loadFacebookAd();
                            // On dismissal the themes screen opens directly, not through
                            // showThemes, so one click never shows two interstitials in a row.
                            Intent it = new Intent(MainActivity.this, ThemesFragment.class);
                            startActivity(it);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            showThemes();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }


                    });
                    facebookAd.show();

                } else {

                    showThemes();
                }


            }
        });
        settingButton = (ImageView) findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as themeButton, ending in SettingsFragment instead of ThemesFragment.
                if (facebookAd.isAdLoaded()) {
                    facebookAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            loadFacebookAd();
                            Intent it = new Intent(MainActivity.this, SettingsFragment.class);
                            startActivity(it);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            showSettings();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {


                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }


                    });
                    facebookAd.show();

                } else {

                    showSettings();
                }

            }
        });
        privacyButton = (ImageView) findViewById(R.id.privacyone);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the privacy policy address from resources to whatever app handles
                // ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                startActivity(browserIntent);
            }
        });


        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The link ends in this app's own package name, so it points to the store page of
                // whichever package this is built as.
                String shareBody="Check out Amazing AllLock at : https://play.google.com/store/apps/details?id=" + getPackageName();
                share.putExtra(Intent.EXTRA_SUBJECT, "Applock");
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        moreAppButton = (ImageView) findViewById(R.id.more_app);
        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app handles the more-apps link, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                try {
                    Intent playStoreActivity = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.moreapp)));
                    startActivity(playStoreActivity);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }

            }
        });
        // 10 is neither 0 nor 1, so the next back press goes straight to the exit dialog unless
        // other code changes the flag first.
        LockFlags.backState=10;
        prefs = getApplicationContext().getSharedPreferences("DialogLogic", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each open of the home screen is counted here.
        int openCount = prefs.getInt("openApp", defaultOpenCount) + 1;
        // Every onCreate counts, including recreation after a configuration change. Trace: stored
        // 0 gives 1, then 2, then 3. At 3 the count is reset to 1 and the dialog shows, so after
        // that it appears on every second open.
        prefsEditor.putInt("openApp", openCount).apply();
        if (openCount == 3) {
            // Both writes go through the same editor; the later apply leaves 1 stored.
            prefsEditor.putInt("openApp", 1);
            prefsEditor.apply();
            new InfoDialog(this)
                    .setTitle(R.string.rate)
                    .setMessage(R.string.rate_name)
                    .setIcon(R.drawable.cup)
                    .setCancelable(true)
                    .showYesButton(getString(R.string.yes))
                    .setYesButtonStyle(R.color.white)
                    .setOnYesClickListener(new DialogCallback() {
                        @Override
                        public void onClick() {

                            // Yes opens this app's store page. No and cancelling only close the
                            // dialog.
                            AppUtils.openPlayStore(getPackageName(), MainActivity.this);
                        }
                    })
                    .setOnNoClickListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    })
                    .show();
        }

    }


    /**
     * Called from themeButton directly and from facebookAd's onError. It shows interstitialAd if
     * ready, then reloads the ad and opens the themes screen once the ad closes. Otherwise it
     * opens the screen at once.
     */
    public void showThemes() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadInterstitial();
                    Intent it = new Intent(MainActivity.this, ThemesFragment.class);
                    startActivity(it);
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, ThemesFragment.class));
        }
    }

    /**
     * Same flow as showThemes, opening SettingsFragment. themeButton and settingButton each reach
     * it the same two ways.
     */
    public void showSettings() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitial();
                    Intent it = new Intent(MainActivity.this, SettingsFragment.class);
                    startActivity(it);
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, SettingsFragment.class));
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. startService on an already running service delivers another start
        // request rather than creating a second instance.
        startService(new Intent(this, ForegroundMonitor.class));
        // The pending theme-change flag is only cleared here; nothing else is done about it in
        // this method.
        if (LockedAppsStore.isThemeChangeWaiting()) {
            LockedAppsStore.setThemeChangeWaiting(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 22 is handled. A denial, or an empty result as delivered when the request is
        // interrupted, asks again through AccessibilityHelper. A grant does nothing further.
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    AccessibilityHelper.requestPermissions(activity, permissionRequestCode);

                }
                return;
        }
    }



    @Override
    public void onBackPressed() {
        try {
            // Any exception here, such as while handler is null, is swallowed so the back handling
            // below always runs.
            handler.removeCallbacks(hideRunnable);
        } catch (Exception ex) {

        }
        backPressed = true;

        // State 0 resets to 10 and asks to exit. Any value other than 0 or 1 also asks to exit.
        if (LockFlags.backState == 0) {
            Log.w("msg","if");
            LockFlags.backState=10;
            showExitDialog();
        } else if (LockFlags.backState == 1) {
            LockFlags.backState = 0;
            // State 1 starts a new MainActivity on top instead of leaving, and sets 0 so the
            // following back press shows the exit dialog.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            showExitDialog();
        }

    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are You Sure Want to Exit???");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On API 16 and later, finishAffinity closes this activity and every activity
                // below it in the task with the same affinity. Older versions finish and end the
                // process with System.exit(0).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {

                    finish();
                    System.exit(0);
                }
            }
        });
        builder.setNegativeButton("Rate Us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Tries the market scheme first. If no app handles it, the catch opens the web
                // store page for the same package. The flags open the store in a separate task
                // that stays out of history.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Creates a new interstitialAd each time, sets the unit id from R.string.interestial and
     * requests a load. isLoaded becomes true only after that load finishes.
     */
    public void loadInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
