/*
 * Draws a full-screen lock overlay for the package in LockServiceIntent's "locked_app" extra and
 * removes it once the user enters the saved PIN or pattern or passes fingerprint authentication.
 * All setup runs in onCreate, in this order: window parameters, fingerprint authentication if
 * enabled, the PIN or pattern layout with an optional themed background from external storage, a
 * banner ad and the fingerprint result receiver. The view is then added unless the skip-next-lock
 * flag is set. Every successful path goes through unlock, which removes the overlay and broadcasts
 * "applocker.unlocked" after storing the package as LockState's unlocked app and token.
 */
package com.solrilix.brown.engine.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.solrilix.brown.R;
import com.solrilix.brown.activities.ResetPatternActivity;
import com.solrilix.brown.activities.StartUpActivity;
import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;
import com.solrilix.brown.locksystem.pin.PinView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import unnamed.AccessibilityHelper;
import unnamed.AppIconLoader;
import unnamed.AppUtils;
import unnamed.FingerprintCallback;
import unnamed.FingerprintSupport;
import unnamed.LockServiceIntent;
import unnamed.LockState;
import unnamed.LockedAppsStore;
import unnamed.PatternUtils;
import unnamed.PrefKeys;
import unnamed.PrefsHelper;
import unnamed.ThemeManager;

public class LockService extends Service {
    private WindowManager windowManager;
    private View lockView;
    WindowManager.LayoutParams layoutParams;
    private ImageView fingerprintIcon;
    private ImageView appIconView;
    private TextView fingerprintText;
    private RelativeLayout appInfoLayout;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private BroadcastReceiver fingerprintReceiver;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set by startFingerprintAuth only when the keyguard is not secure or the fingerprint
     * permission is missing. Otherwise it stays null, and the label shows no text.
     */
    private String fingerprintMessage;
    private PinView pinView;
    private LockPatternView patternView;
    /**
     * Used only for the pattern screen's app icon. broadcastUnlock reports LockState.lockedApp
     * instead.
     */
    private String lockedApp = "";
    private AdView adView;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("InlinedApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service does its work in onCreate; with START_NOT_STICKY the system does not
        // recreate it after killing it, and ForegroundMonitor starts it again on the next switch
        // to a locked app.
        return START_NOT_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("lockservice==>", "oncreate");

        stopForeground(true);

        // package name of the app being locked
        lockedApp = LockServiceIntent.lockServiceIntent.getStringExtra("locked_app");
        // the lock screen is shown as a window added through the window manager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        try {
            // TYPE_SYSTEM_ERROR is used below Android O and TYPE_APPLICATION_OVERLAY from O on,
            // because from O on overlay windows must use that type. FLAG_NOT_FOCUSABLE keeps key
            // input away from the overlay, while MATCH_PARENT in both directions lets it cover the
            // whole screen.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } catch (Exception e){
            // fall back to an overlay window type
            int type;


            // Builds the same parameters again, with TYPE_PHONE in place of TYPE_SYSTEM_ERROR
            // below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    type,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }


        layoutParams.gravity = Gravity.CENTER;

        // Keeps the overlay in the orientation AppUtils reports, so it does not rotate on its own.
        layoutParams.screenOrientation = AppUtils.getScreenOrientation();

        if (FingerprintSupport.isFingerprintSupported() && LockedAppsStore.isFingerprintUnlock()){
            try {startFingerprintAuth();} catch (Exception e){} // wont work for <23 API
        }

//inflate lock view based on pattern or pin option
        File bgfile = new File(Environment.getExternalStorageDirectory().toString() + "/" +
                ThemeManager.getPackageName().replace("com.solrilix.brown", "") + "/num_background.jpg");
        // Both theme files sit in a folder on external storage named after the theme package with
        // this app's package text removed. If either file is missing, the built-in resource is
        // used.
        File appslotfile = new File(Environment.getExternalStorageDirectory().toString() + "/" +
                ThemeManager.getPackageName().replace("com.solrilix.brown", "") + "/num_appicon_slot.png");
        // The PIN case looks up only the PIN view. The fingerprint text and icon, the app icon and
        // the info layout are found only in the pattern case, so on the PIN screen those fields
        // stay null.
        String lockType = LockedAppsStore.getLockType();
        Log.i("rup====>", "" + lockType.hashCode());
        switch(lockType) {
            case "pin_lock":
                lockView = View.inflate(getBaseContext(), R.layout.pin_layout, null);
                //pin layout
                if (bgfile.exists()) {
                    RelativeLayout bgrellay = (RelativeLayout) lockView.findViewById(R.id.pin_layout1);
                    Bitmap imgBitmap = BitmapFactory.decodeFile(bgfile.getAbsolutePath());
                    Drawable imgBg = new BitmapDrawable(getResources(), imgBitmap);
                    bgrellay.setBackgroundDrawable(imgBg);
                } else {
                    RelativeLayout bgrellay = (RelativeLayout) lockView.findViewById(R.id.pin_layout1);
                    bgrellay.setBackgroundResource(R.drawable.num_background);
                }

                if (appslotfile.exists()) {
                }
                pinView = (PinView) lockView.findViewById(R.id.pinview);
                // Each complete entry goes to PinEnteredListener, which compares it with the saved
                // PIN.
                pinView.setOnPINEnteredListener(new PinEnteredListener());

                break;

            case "pattern_lock":
                lockView = View.inflate(getBaseContext(), R.layout.lock_pattern_layout, null);
                //pattern layout
                if (bgfile.exists()) {
                    RelativeLayout bgrellay = (RelativeLayout) lockView.findViewById(R.id.pattern_layout);
                    Bitmap imgBitmap = BitmapFactory.decodeFile(bgfile.getAbsolutePath());
                    Drawable imgBg = new BitmapDrawable(getResources(), imgBitmap);
                    bgrellay.setBackgroundDrawable(imgBg);
                } else {
                    RelativeLayout bgrellay = (RelativeLayout) lockView.findViewById(R.id.pattern_layout);
                    bgrellay.setBackgroundResource(R.drawable.num_background);
                }

                if (appslotfile.exists()) {
                }
                patternView = (LockPatternView) lockView.findViewById(R.id.lock_pattern);
                patternView.setOnPatternListener(patternListener);

                appIconView = (ImageView) lockView.findViewById(R.id.lock_pattern_app_icon);
                // Shows the locked package's icon so the user can see which app is being unlocked.
                appIconView.setImageDrawable(AppIconLoader.getIcon(lockedApp));

                fingerprintText = (TextView) lockView.findViewById(R.id.fingerprint_text);
                fingerprintText.setTextColor(ThemeManager.getAccentColor());

                fingerprintIcon = (ImageView) lockView.findViewById(R.id.fingerprint_icon);

                appInfoLayout = (RelativeLayout) lockView.findViewById(R.id.lock_pattern_app_info_layout);
                TextView tv = (TextView) lockView.findViewById(R.id.pattern_forget_pattern_text);
                tv.setTextColor(ThemeManager.getAccentColor());
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(new ForgetPatternClickListener());

                // Must run after patternView is assigned, because it applies the stealth and
                // vibration preferences to that view.
                loadPatternPrefs();

                break;

            default:
                break;
        }

        // Both layouts must contain R.id.adView, because the banner is looked up on whichever one
        // was inflated.
        adView = (AdView) lockView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Runs after startFingerprintAuth because it copies fingerprintMessage into the label, and
        // that message is set only during the attempt to start.
        registerFingerprintReceiver();

        // Without the accessibility service or overlay permission, the overlay is not added and
        // StartUpActivity opens instead.
        if (AccessibilityHelper.isAccessibilityEnabled(this) && AccessibilityHelper.canDrawOverlays(this)){
            // The skip-next-lock flag set before a splash ad is used up by this single creation.
            // The service keeps running with no view attached.
            if (LockedAppsStore.isDisableLockForNext() ){
                LockedAppsStore.clearDisableLockForNext();
            } else {
                windowManager.addView(lockView, layoutParams);
            }
        } else {
            startActivity(new Intent(this, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void registerFingerprintReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINGERPRINT_SUCCESFULL");
        intentFilter.addAction("FINGERPRINT_WRONG");

        try {
            // On the PIN screen these views are null, so the block ends in the catch and the
            // layout is left as it is.
            fingerprintText.setText(fingerprintMessage);

            if (!FingerprintSupport.isFingerprintSupported() || !LockedAppsStore.isFingerprintUnlock()){
                fingerprintText.setVisibility(View.GONE);
                fingerprintIcon.setVisibility(View.GONE);
                //app icon view is centre aligned
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) appIconView.getLayoutParams();
                // Passing 0 removes the top-align rule, so with no fingerprint row the app icon is
                // centred in its parent.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0); // disable the top align
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                appIconView.setLayoutParams(layoutParams);
            }
        } catch (Exception o){}

        fingerprintReceiver = new FingerprintResultReceiver();
        try {
            // Only senders holding the app's signature permission reach it, so no other app can unlock.
            registerReceiver(fingerprintReceiver, intentFilter, FingerprintCallback.RESULT_PERMISSION, null);
        } catch (Exception e){

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any authentication that startFingerprintAuth began, and only on API 23 and up,
        // where the fingerprint classes exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FingerprintSupport.isFingerprintSupported()){
                FingerprintCallback.cancelAuthentication();
            }

        }
        stopLockScreen();
        // Unregisters after teardown so a late fingerprint result cannot call unlock on a
        // destroyed service.
        unregisterReceiver(fingerprintReceiver);
        Log.w("lockService", "onDestroy");
    }

    class ResetPatternRunnable implements Runnable {

        @Override
        public void run() {
            patternView.clearPattern();
            patternListener.onPatternCleared();
        }
    }

    private final Runnable resetRunnable = new ResetPatternRunnable();

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> list) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> list) {
            // Compares the hash of the drawn cells with the hash stored under patternKey, which
            // defaults to "none" when no pattern has been saved.
            if (PrefsHelper.getString(PrefKeys.patternKey, "none").equals(PatternUtils.hashPattern(list))) {
                unlock();
            } else {
                try {
                    YoYo.with(Techniques.Swing).duration(500).playOn(lockView.findViewById(R.id.lock_pattern_app_info_layout));
                } catch (Exception e){}
                // On a mismatch the app info row swings and the drawing clears for another try.
                // The animation is inside a try so a missing view does not stop the clear.
                patternView.clearPattern();
            }
        }
    };

    /**
     * Removes the overlay before broadcasting. The broadcast sets the token that stops
     * ForegroundMonitor from locking again and adds to the unlock count in AdSystemListener.
     */
    private void unlock(){
        stopLockScreen();
        broadcastUnlock();
    }

    private void loadPatternPrefs(){
        Log.w("msg", "setLockPatternPrefs");
        patternView.setInStealthMode(PrefsHelper.getBoolean(PrefKeys.hidePatternKey, false));
        patternView.setTactileFeedbackEnabled(PrefsHelper.getBoolean(PrefKeys.patternVibrationKey, true));
    }

    private void stopLockScreen(){
        try {
            // Stopping the service is asynchronous, so the view is removed here directly.
            // onDestroy calls this method again after an unlock, and the second removal throws
            // because the view is gone; the catch absorbs that, as it does when the view was never
            // added.
            stopSelf();
            stopService(LockServiceIntent.lockServiceIntent);
            windowManager.removeViewImmediate(lockView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    class PinEnteredListener implements PinView.PinEnteredListener{
        @Override
        public void onPinEntered(String p) {
            String savedPin = LockedAppsStore.getPin();
            // The check runs only once the entry is as long as the saved PIN. Example: with a
            // four-digit PIN, entries of one to three digits are ignored, and a wrong four-digit
            // entry is cleared with an animation.
            if (savedPin.length() == p.length()){
                if (p.equals(savedPin)){
                    unlock();
                } else {
                    pinView.clearAnimated();
                }
            }
        }
    }

    class ForgetPatternClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // While the lock type is pin_lock, any LockService created shows the PIN layout. The
            // home intent then moves the locked app out of the foreground.
            LockedAppsStore.setLockType("pin_lock");

            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_HOME);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
            startActivity(mIntent);
            // Waits 100 ms after going home before opening ResetPatternActivity, and after 2500 ms
            // sets the lock type back to pattern_lock.
            new Handler().postDelayed(new StartResetActivityRunnable(), 100);
            new Handler().postDelayed(new ResetLockRunnable(), 2500);
        }

        class StartResetActivityRunnable implements Runnable{
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), ResetPatternActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        class ResetLockRunnable implements Runnable{
            @Override
            public void run() {
                LockedAppsStore.setLockType("pattern_lock");
            }
        }
    }

    private void broadcastUnlock(){
        Intent intent = new Intent("applocker.unlocked");
        intent.putExtra("unlocked_app", LockState.lockedApp);
        // The token lets ForegroundMonitor skip locking again while the user stays in this app.
        // LockState.lockedApp was set by ForegroundMonitor when it started the service.
        LockState.unlockedApp = LockState.lockedApp;
        LockState.token = LockState.lockedApp;
        Log.w("unlocked, token is:", LockState.token);
        sendBroadcast(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintAuth(){
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // Authentication starts only when the keyguard is secure, the permission is granted and at
        // least one fingerprint is enrolled. The no-enrolment case leaves fingerprintMessage null.
        boolean canStart = false;
        // this means security isn't enabled, either pin or pattern or password.
        if (!keyguardManager.isKeyguardSecure()){
            fingerprintMessage = getString(R.string.lock_screen_security_not_enabled);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
            fingerprintMessage = getString(R.string.fingerprint_permission_not_enabled);
        } else if (!fingerprintManager.hasEnrolledFingerprints()){
            // no enrolled fingerprints, nothing to start
        } else {
            canStart = true;
        }
        if (canStart){
            try {
                // The key must exist before initCipher loads it. The CryptoObject ties the sensor
                // result to that key, and authentication starts only when the cipher init
                // succeeds.
                createFingerprintKey();
                canStart = initCipher();
                if (canStart) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    FingerprintCallback fingerprintCallback = new FingerprintCallback(this);
                    fingerprintCallback.startAuthentication(fingerprintManager, cryptoObject);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void createFingerprintKey(){
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e){ }

        try {
            // AndroidKeyStore must be loaded, with a null parameter, before the generated key can
            // be used.
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("fingerprint_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher(){
        boolean canStart = false;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e){
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey)keyStore.getKey("fingerprint_key", null);
            // Encrypt mode with no IV supplied lets the keystore generate one. Any failure leaves
            // canStart false, so no authentication is started.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            canStart = true;
        } catch (Exception e){
        }
        return canStart;
    }

    /**
     * Handles results sent by FingerprintCallback: a success calls unlock, and a wrong fingerprint
     * shows the "message" extra in the fingerprint label.
     */
    class FingerprintResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action){
                case "FINGERPRINT_SUCCESFULL":
                    unlock();
                    break;
                case "FINGERPRINT_WRONG":
                    try {
                        // On the PIN screen fingerprintText is null, and the catch turns the
                        // failed update into nothing being shown.
                        fingerprintText.setText(intent.getStringExtra("message"));
                    } catch (Exception e){}
                    break;
            }
        }
    }
}
