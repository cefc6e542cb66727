/*
 * Settings screen that loads stored preferences into check boxes and labels, writes each change
 * back through PrefsHelper, and puts interstitial ads in front of several actions. onCreate starts
 * loading an AdMob interstitial (interstitialAd) and a Facebook one (fbInterstitial). It then
 * binds views and listeners in initViews and wires the two protection boxes in
 * initProtectionListeners, in that order. The PIN reset and both lock-type choices try
 * fbInterstitial first, then hand off to openResetPin, setPinLock or setPatternLock, which try
 * interstitialAd and otherwise run the action directly. Each close callback set here reloads its
 * ad before acting, and onResume syncs the protection boxes with DeviceAdminManager.
 */
package com.solrilix.brown.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.brown.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import unnamed.AppState;
import unnamed.DeviceAdminManager;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;
import unnamed.ThemeManager;

/**
 * Settings screen. Several actions here run only after an interstitial has been shown and closed,
 * or at once when none is loaded. Each setting is written to PrefsHelper and mirrored in AppState.
 */
public class SettingsFragment extends AppCompatActivity {
    public static String prefsName = "MY_PREFS_NAME";
    /**
     * Public and static, so it is reachable without an instance; it holds the box bound by the
     * most recent initViews call.
     */
    public static CheckBox pinVibration;
    TextView pwdReset, patternReset, hidePatternSpecification, patternVibrationSpecification, pinVibrationSpecification, lockTypeSpecification;
    TextView resetPasswordTitle, patternSettingTitle, patternSettingTitle1;
    CheckBox patternVibration, hidePattern, appAlertNotification, installUninstall, deviceAdminProtection;
    ImageView backButton;
    LinearLayout lockType;
    private Activity activity;
    /**
     * Replaced with a fresh instance by every loadInterstitial call, so a listener must be
     * attached to the current instance just before show(), as each caller here does.
     */
    private InterstitialAd interstitialAd;
    /**
     * Reassigned by loadFacebookAd; callers check isAdLoaded() on the current instance before
     * attaching a listener and showing it.
     */
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private RelativeLayout toolbarTop;
    /**
     * Candidate package ids for OpenWallpaperList; the random index is bounded by this array's
     * length, so entries can be added or removed freely.
     */
    String[] wallpaperPackages = new String[]{
            "com.samplestudio.Teddybearlivewallpaper",
            "com.samplestudio.tigerlivewallpaper",
            "com.samplestudio.Redroselivewallpaper",
            "com.samplestudio.LivewallpapersforSamsungGalaxyJ5",
            "com.samplestudio.Simplepeacocklivewallpaper",
            "com.samplestudio.Pinkbutterflylivewallpaper",
            "com.samplestudio.Glowingflowerslivewallpaper",
            "com.samplestudio.WaterwallpaperforgalaxyS4",
            "com.samplestudio.lovelivewallpaper",
    };

    /**
     * The public void (View) signature is the form a layout onClick attribute requires.
     */
    public void OpenWallpaperList(View view) {
        Random random = new Random();
        // nextInt(length) returns 0 to length-1, so with nine entries each package has a
        // one-in-nine chance of being opened.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + wallpaperPackages[random.nextInt(wallpaperPackages.length)]);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Each call replaces fbInterstitial with a new instance and calls loadAd() on it. A listener
     * attached to the previous instance stays with that instance.
     */
    public void loadFacebookAd() {
        // The old instance is not reused, so its listener and loaded state are dropped from this
        // field.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_int1));
        fbInterstitial.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting_one);
        // Both ads start loading before any view is bound, so they have time to load before the
        // first click; clicks made while they are still loading take the fallback paths.
        loadInterstitial();
        loadFacebookAd();
        toolbarTop=(RelativeLayout) findViewById(R.id.toolbar_top);
        // The toolbar takes the theme's primary colour from ThemeManager, the same value used for
        // the section titles in initViews.
        toolbarTop.setBackgroundColor(ThemeManager.getPrimaryColor());
        backButton=(ImageView)findViewById(R.id.back12);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy policy address comes from a string resource and is opened by
                // whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                startActivity(i);
            }
        });
        // Kept for the window calls below; the activity itself is used as the context everywhere
        // else.
        activity = this;
        // setStatusBarColor exists only from API 21; the translucent flag must be cleared and the
        // system-bar-background flag set, or the colour has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // initViews must run first because initProtectionListeners uses installUninstall and
        // deviceAdminProtection, which are assigned there; reversing the order would dereference
        // null fields.
        initViews();
        initProtectionListeners();



    }

    /**
     * Binds every settings view, seeds each box from PrefsHelper, and attaches the listeners,
     * including the ad-gated PIN reset and lock-type dialog.
     */
    private void initViews() {




        pwdReset = (TextView) findViewById(R.id.pwd_reset);
        resetPasswordTitle=(TextView)findViewById(R.id.reset_password_title);
        patternSettingTitle=(TextView)findViewById(R.id.pattern_setting_title);
        patternSettingTitle1=(TextView)findViewById(R.id.pattern_setting_title1);
        installUninstall=(CheckBox)findViewById(R.id.install_uninstall);
        deviceAdminProtection=(CheckBox)findViewById(R.id.device_admin_protection);


        // All three section titles use the theme's primary colour so they match the toolbar.
        resetPasswordTitle.setTextColor(ThemeManager.getPrimaryColor());
        patternSettingTitle.setTextColor(ThemeManager.getPrimaryColor());
        patternSettingTitle1.setTextColor(ThemeManager.getPrimaryColor());

        patternVibrationSpecification = (TextView) findViewById(R.id.pattern_vibration_spesification);
        pinVibrationSpecification = (TextView) findViewById(R.id.pin_vibration_spesification);
        hidePatternSpecification = (TextView) findViewById(R.id.hide_pattern_specification);


        // When isAdLoaded() is true, the PIN reset screen opens from onInterstitialDismissed.
        // Otherwise, or from onError, the flow falls back to openResetPin, which may show the AdMob
        // interstitial instead.
        pwdReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time; a Facebook ad that is still loading sends the click
                // straight to the AdMob path in openResetPin.
                if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The reload is started before the next screen opens, so a new
                            // Facebook ad is loading for the next click; this replaces the
                            // instance whose callback is running.
                            loadFacebookAd();
                            Intent i = new Intent(SettingsFragment.this, ResetPINActivity.class);

                            startActivity(i);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A failed Facebook display is not a dead end: openResetPin still
                            // tries AdMob and then opens the screen anyway.
                            openResetPin();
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
                    // show() is called only after the listener is attached, so the callbacks reach
                    // this listener.
                    fbInterstitial.show();
                } else {
                    openResetPin();
                }

            }
        });
        // patternReset opens ResetPatternActivity directly, with no ad gate.
        patternReset = (TextView) findViewById(R.id.pin_reset);
        patternReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SettingsFragment.this, ResetPatternActivity.class);

                startActivity(i);
            }
        });


        hidePattern = (CheckBox) findViewById(R.id.hide_pattern);
        // The initial checked state comes from stored preferences, with false when nothing has
        // been stored yet.
        hidePattern.setChecked(PrefsHelper.getBoolean(PrefKeys.hidePatternKey, false));
        hidePattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked with the box's current value does not fire this listener again, so
                // these calls do not recurse. AppState and PrefsHelper are always written together.
                if (isChecked) {
                    AppState.hidePattern = true;
                    PrefsHelper.saveBoolean(PrefKeys.hidePatternKey, true);
                    hidePatternSpecification.setText("Pattern tails are hidden");
                    hidePattern.setChecked(true);
                } else {

                    AppState.hidePattern = false;
                    PrefsHelper.saveBoolean(PrefKeys.hidePatternKey, false);
                    hidePatternSpecification.setText("Pattern tails are shown");
                    hidePattern.setChecked(false);
                }
            }
        });

        lockTypeSpecification = (TextView) findViewById(R.id.lock_type_specification);
        lockType = (LinearLayout) findViewById(R.id.lockType);
        // The stored lock-type string is shown as is. On a fresh install nothing is stored and the
        // label reads "Pattern Lock"; after a choice the stored value is pin_lock or pattern_lock.
        lockTypeSpecification.setText(PrefsHelper.getString(PrefKeys.lockTypeKey, "Pattern Lock"));
        lockType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click and captured as final, so the ad callbacks
                // below can dismiss this exact dialog after the ad closes.
                final Dialog settingsDialog = new Dialog(SettingsFragment.this);
                settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                settingsDialog.setContentView(R.layout.mask_custom);
                // girls_mask selects pattern lock and boy_mask selects PIN lock, as their handlers
                // below show.
                ImageView girlsMask = (ImageView) settingsDialog.findViewById(R.id.girls_mask);
                ImageView boyMask = (ImageView) settingsDialog.findViewById(R.id.boy_mask);
                boyMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fbInterstitial.isAdLoaded()) {
                            fbInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    loadFacebookAd();
                                    // The stored value is pin_lock while the label is set to "Pin
                                    // Lock", so the preference and the display text differ.
                                    PrefsHelper.saveString(PrefKeys.lockTypeKey, "pin_lock");
                                    Toast.makeText(SettingsFragment.this, "Pin Lock Set...", Toast.LENGTH_SHORT).show();
                                    lockTypeSpecification.setText("Pin Lock");
                                    // The dialog is dismissed only after the ad closes, so it
                                    // stays open behind the ad until then.
                                    settingsDialog.dismiss();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // On a Facebook display error, setPinLock still tries AdMob
                                    // and otherwise applies the PIN lock at once.
                                    setPinLock(settingsDialog);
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
                            fbInterstitial.show();
                        } else {
                            setPinLock(settingsDialog);
                        }
                    }
                });

                girlsMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Same ad gate as boy_mask, but the result stores pattern_lock.
                       if(fbInterstitial.isAdLoaded()){
                            fbInterstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    loadFacebookAd();
                                    PrefsHelper.saveString(PrefKeys.lockTypeKey, "pattern_lock");
                                    Toast.makeText(SettingsFragment.this, "Pattern Lock Set...", Toast.LENGTH_SHORT).show();
                                    lockTypeSpecification.setText("Pattern Lock");
                                    settingsDialog.dismiss();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Falls back to the AdMob attempt and then to a direct save,
                                    // matching the boy_mask path.
                                    setPatternLock(settingsDialog);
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
                            fbInterstitial.show();
                        } else {
                           setPatternLock(settingsDialog);
                        }
                    }
                });
                // The dialog is shown after both listeners are attached, so either choice works
                // from the first tap.
                settingsDialog.show();
            }
        });

        appAlertNotification = (CheckBox) findViewById(R.id.app_alert_notification);
        // The box is seeded from PrefsHelper with a default of false, but the click decision below
        // reads AppState.notifyNewApp instead.
        appAlertNotification.setChecked(PrefsHelper.getBoolean(PrefKeys.notifyNewAppKey, false));
        appAlertNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is a click listener, so the box has already toggled itself before this
                // runs; each branch then sets it explicitly. Example: with AppState.notifyNewApp
                // true, the click turns the setting off at once with no ad.
                if (AppState.notifyNewApp) {
                    AppState.notifyNewApp = false;
                    PrefsHelper.saveBoolean(PrefKeys.notifyNewAppKey, false);
                    appAlertNotification.setChecked(false);
                } else if(interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitial();
                            AppState.notifyNewApp = true;
                            PrefsHelper.saveBoolean(PrefKeys.notifyNewAppKey, true);
                            appAlertNotification.setChecked(true);
                        }
                    });
                    interstitialAd.show();
                } else {
                    AppState.notifyNewApp = true;
                    PrefsHelper.saveBoolean(PrefKeys.notifyNewAppKey, true);
                    appAlertNotification.setChecked(true);
                }
            }
        });

        patternVibration = (CheckBox) findViewById(R.id.pattern_vibration);
        // Seeded with a default of true when nothing is stored, unlike the hide-pattern and alert
        // boxes.
        patternVibration.setChecked(PrefsHelper.getBoolean(PrefKeys.patternVibrationKey, true));
        patternVibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("msg", "pattern_vibration");
                // The decision reads AppState.patternVibration, not the box or PrefsHelper. AppState
                // must therefore hold the stored value for the click to flip the setting the right
                // way.
                if (AppState.patternVibration) {
                    PrefsHelper.saveBoolean(PrefKeys.patternVibrationKey, false);
                    patternVibration.setChecked(false);
                    patternVibrationSpecification.setText("Pattern vibration disabled");
                    AppState.patternVibration = false;
                } else {
                    PrefsHelper.saveBoolean(PrefKeys.patternVibrationKey, true);
                    patternVibration.setChecked(true);
                    patternVibrationSpecification.setText("Pattern vibration enabled");
                    AppState.patternVibration = true;
                }
            }
        });

        pinVibration = (CheckBox) findViewById(R.id.pin_vibration);
        // Also defaults to true; unlike patternVibration, this uses a checked-change listener that
        // follows the box's new state rather than AppState.
        pinVibration.setChecked(PrefsHelper.getBoolean(PrefKeys.pinVibrationKey, true));
        pinVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.saveBoolean(PrefKeys.pinVibrationKey, true);
                    // The box already holds this value, so setChecked does not fire the listener
                    // again.
                    pinVibration.setChecked(true);
                    pinVibrationSpecification.setText("Pin vibration enabled");
                    AppState.pinVibration = true;
                } else {
                    PrefsHelper.saveBoolean(PrefKeys.pinVibrationKey, false);
                    pinVibration.setChecked(false);
                    pinVibrationSpecification.setText("Pin vibration disabled");
                    AppState.pinVibration = false;
                }
            }
        });

    }

    /**
     * AdMob-gated step for choosing pattern lock: with an ad loaded, the save, toast, label change
     * and dismiss wait for onAdClosed; otherwise they run at once. Example: no ad loaded, so
     * pattern_lock is stored and the dialog closes immediately.
     */
    private void setPatternLock(final Dialog settingsDialog) {
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reload starts before the setting is saved, so the next gated action sees a
                    // fresh ad that is still loading.
                    loadInterstitial();
                    PrefsHelper.saveString(PrefKeys.lockTypeKey, "pattern_lock");
                    Toast.makeText(SettingsFragment.this, "Pattern Lock Set...", Toast.LENGTH_SHORT).show();
                    lockTypeSpecification.setText("Pattern Lock");
                    settingsDialog.dismiss();
                }
            });
            interstitialAd.show();
        } else {
            PrefsHelper.saveString(PrefKeys.lockTypeKey, "pattern_lock");
            Toast.makeText(SettingsFragment.this, "Pattern Lock Set...", Toast.LENGTH_SHORT).show();
            lockTypeSpecification.setText("Pattern Lock");
            settingsDialog.dismiss();
        }
    }

    /**
     * Same flow as setPatternLock, but it stores pin_lock and sets the label to "Pin Lock".
     */
    private void setPinLock(final Dialog settingsDialog) {
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitial();
                    PrefsHelper.saveString(PrefKeys.lockTypeKey, "pin_lock");
                    Toast.makeText(SettingsFragment.this, "Pin Lock Set...", Toast.LENGTH_SHORT).show();
                    lockTypeSpecification.setText("Pin Lock");
                    settingsDialog.dismiss();
                }
            });
            interstitialAd.show();
        } else {
            PrefsHelper.saveString(PrefKeys.lockTypeKey, "pin_lock");
            Toast.makeText(SettingsFragment.this, "Pin Lock Set...", Toast.LENGTH_SHORT).show();
            lockTypeSpecification.setText("Pin Lock");
            settingsDialog.dismiss();
        }
    }

    /**
     * AdMob-gated opening of ResetPINActivity; without a loaded ad the screen opens immediately,
     * so the reset screen is reached either way.
     */
    private void openResetPin() {
        if(interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitial();
                    Intent i = new Intent(SettingsFragment.this, ResetPINActivity.class);

                    startActivity(i);
                }
            });
            interstitialAd.show();
        } else {
            Intent i = new Intent(SettingsFragment.this, ResetPINActivity.class);

            startActivity(i);
        }
    }
    /**
     * The protection boxes can change while this screen is hidden, so their state is read again
     * each time it returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshProtectionStates();
    }

    /**
     * Back always leads to a new MainActivity and finishes this screen instead of the default back
     * behaviour; the back button in the toolbar goes through here too.
     */
    @Override
    public void onBackPressed() {
        try{
            // With an ad loaded, navigation waits for onAdClosed, so the screen stays open behind
            // the ad until it is closed.
            if(interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitial();
                        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
                finish();
            }
        }catch (Exception e){}


    }

    /**
     * A click only hands the toggle to DeviceAdminManager. The box's checked state is set from
     * DeviceAdminManager in refreshProtectionStates on the next resume.
     */
    private void initProtectionListeners() {

        installUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceAdminManager.toggleInstallerLock(SettingsFragment.this);
            }
        });

        deviceAdminProtection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceAdminManager.toggleDeviceAdmin(SettingsFragment.this);
            }
        });

    }
    /**
     * Runs on every resume so the boxes match DeviceAdminManager's current answers after returning
     * to this screen.
     */
    private void refreshProtectionStates(){
        // setChecked does not run a box's click listener, so refreshing here never calls
        // DeviceAdminManager's toggles.
        if(DeviceAdminManager.isInstallerLocked()){
            installUninstall.setChecked(true);
        } else {
            installUninstall.setChecked(false);
        }

        if(DeviceAdminManager.isDeviceAdminActive()){
            deviceAdminProtection.setChecked(true);
        } else {
            deviceAdminProtection.setChecked(false);
        }

    }
    /**
     * Builds a new AdMob interstitial on each call, discarding the previous instance and any
     * listener set on it, and starts loading it with a default request.
     */
    public void loadInterstitial(){
        // Create the interstitial.

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }
}
