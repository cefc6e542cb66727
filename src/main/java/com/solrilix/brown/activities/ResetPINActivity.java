/*
 * Lets the user set a new PIN in two steps: type it and press continue, then type it again and
 * press confirm. PinView reports each entry into pin. ContinueClickListener checks its length,
 * from 4 to 6, and startConfirmStep moves it into confirmPin. ConfirmClickListener stores the PIN
 * through LockedAppsStore.setPin only when both entries match. showEnterStep and showConfirmStep
 * swap continueButton's listener between the steps, and the reset button returns to the first one.
 * An interstitial is shown on confirm and on reset, and reloaded after it closes.
 */
package com.solrilix.brown.activities;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.view.ViewCompat;

import com.solrilix.brown.R;
import com.solrilix.brown.locksystem.pin.PinView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import unnamed.LockedAppsStore;
import unnamed.LockFlags;
import unnamed.ThemeManager;

public class ResetPINActivity extends AppCompatActivity {
    private Activity activity;
    PinView pinView;
    Button resetButton;
    Button continueButton;
    TextView titleText;
    RelativeLayout mainLayout;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // bindViews must run before the listener setup below, since that setup uses the views it
        // finds.
        setContentView(R.layout.create_pin_activity_layout);
        loadInterstitial();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        bindViews();
        bindPinListener();
        bindButtons();
    }

    private void bindPinListener() {
        pinView.setOnPINEnteredListener(new PinEnteredListener());
    }

    private void bindButtons() {
        resetButton.setOnClickListener(new ResetClickListener());
        continueButton.setOnClickListener(new ContinueClickListener());
    }

    private void bindViews() {
        pinView = (PinView) findViewById(R.id.create_pin_pinview);
        resetButton = (Button) findViewById(R.id.create_pin_reset_button);
        continueButton = (Button) findViewById(R.id.create_pin_continue_button);
        titleText = (TextView) findViewById(R.id.create_pin_title_text);
        mainLayout = (RelativeLayout) findViewById(R.id.main_lay);

        // A custom background from external storage takes precedence over the bundled one
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/"+ThemeManager.getPackageName().replace("com.solrilix.brown","")+"/num_background.jpg");
        // ThemeManager.getPackageName() with "com.solrilix.brown" removed names the folder. For
        // example, "com.solrilix.brown.blue" gives "<storage>/.blue/num_background.jpg".
        if(file.exists()){
            // The image is decoded at full size each time this screen is created.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Drawable d = new BitmapDrawable(getResources(), myBitmap);
            mainLayout.setBackgroundDrawable(d);
        }
        else{
            mainLayout.setBackgroundResource(R.drawable.num_background);

        }
        resetButton.setTextColor(ThemeManager.getAccentColor());
        tintButton(resetButton, ColorStateList.valueOf(ThemeManager.getAccentColor()));
        continueButton.setTextColor(ThemeManager.getAccentColor());
        tintButton(continueButton, ColorStateList.valueOf(ThemeManager.getAccentColor()));
        titleText.setTextColor(ThemeManager.getAccentColor());
    }
    public static void tintButton(Button v, ColorStateList list) {
        // Only on API 21 does an AppCompatButton get its own support tint. Every other case goes
        // through ViewCompat.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && v instanceof AppCompatButton) {
            ((AppCompatButton) v).setSupportBackgroundTintList(list);
        } else {
            ViewCompat.setBackgroundTintList(v, list);
        }
    }
    String pin;
    String confirmPin;

    private void startConfirmStep() {
        // Saves the first entry. pin then holds the next entry from PinView, null until one is
        // typed, and ConfirmClickListener compares the two.
        confirmPin = pin;
        pin = null;
        showConfirmStep();
    }

    /**
     * 0 while the first entry is expected, 1 while the confirmation is expected.
     */
    int step = 0;

    private void showConfirmStep() {
        pinView.clear();
        step = 1;
        titleText.setText(R.string.confirm_your_pin);
        continueButton.setText(R.string.confirm);
        continueButton.setOnClickListener(new ConfirmClickListener());
    }

    private void showEnterStep() {
        step = 0;
        pinView.clear();
        // The title colour is reset to the accent colour each time the first step shows. pin and
        // confirmPin keep their values until PinView reports a new entry or the next confirm step.
        titleText.setTextColor(ThemeManager.getAccentColor());
        titleText.setText(R.string.enter_your_pin);
        continueButton.setText(R.string.continue_text);
        continueButton.setOnClickListener(new ContinueClickListener());
    }

    class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Example: no entry gives the valid-PIN toast, and 123 is too short. 1234567 goes back
            // to the first step with the six-digit toast. Anything from 1234 to 123456 moves on to
            // confirmation.
            if (pin == null) {
                Toast.makeText(activity, R.string.please_enter_a_valid_pin, Toast.LENGTH_SHORT).show();
            } else if (pin.length() < 4) {
                Toast.makeText(activity, R.string.minimum_four_digits, Toast.LENGTH_SHORT).show();
            } else if (pin.length() > 6) {
                showEnterStep();
                Toast.makeText(activity, R.string.maximum_six_digits, Toast.LENGTH_SHORT).show();
            } else {
                startConfirmStep();
            }
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The ad is requested before comparing, so it can appear even when the activity then
            // finishes on a match.
            showInterstitialIfLoaded();
            // confirmPin is non-null here, because this listener is only installed after
            // startConfirmStep copied a non-null pin. If nothing was typed since, pin is null,
            // equals returns false and the mismatch toast shows.
            if (confirmPin.equals(pin)) {
                LockedAppsStore.setPin(pin);
                Toast.makeText(activity, R.string.pin_configured_succesfully, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(activity, R.string.does_not_match, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PinEnteredListener implements PinView.PinEnteredListener {
        @Override
        public void onPinEntered(String pinString) {
            // Stores the latest entry only; each button checks it when pressed.
            pin = pinString;
        }
    }

    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Returns to the first step and may show an interstitial on top.
            showEnterStep();
            showInterstitialIfLoaded();
        }
    }



    /**
     * Creates a new interstitial for each load, using the unit id from R.string.interestial.
     * isLoaded stays false until the load finishes.
     */
    public void loadInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when no ad has loaded yet. After the ad closes, a fresh one is loaded and the
     * shared LockFlags.adCounter is set back to 0.
     */
    public void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitial();
                    LockFlags.adCounter = 0;

                }
            });
            interstitialAd.show();
        }
    }
}
