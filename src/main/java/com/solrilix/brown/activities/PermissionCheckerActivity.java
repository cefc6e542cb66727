/*
 * Keeps the user on a permission screen until both the overlay and accessibility permissions are
 * granted. Each card image is visible only while its permission is missing, and tapping it sends
 * the user to the matching request through AccessibilityHelper. Every onResume re-checks both
 * permissions, so returning from the system screens updates the cards and, once both are granted,
 * moves on to MainActivity.
 */
package com.solrilix.brown.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.solrilix.brown.R;

import unnamed.AccessibilityHelper;

public class PermissionCheckerActivity extends AppCompatActivity {
    ImageView overlayCard;
    ImageView accessibilityCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        bindViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        overlayCard.setOnClickListener(new OverlayClickListener());
        accessibilityCard.setOnClickListener(new AccessibilityClickListener());
    }

    private void bindViews() {
        overlayCard = (ImageView) findViewById(R.id.enable_permission_overlay_cardview);
        accessibilityCard = (ImageView) findViewById(R.id.enable_permission_accesibility_cardview);
    }
  /**
   * Coming back from a system settings screen resumes this activity, which is how a newly granted
   * permission gets noticed.
   */
  @Override
   protected void onResume() {
        super.onResume();
       refreshPermissionState();
    }

    private void refreshPermissionState() {
        if (AccessibilityHelper.isAccessibilityEnabled(this)) {
            accessibilityCard.setVisibility(View.GONE);
          }
       else {

            accessibilityCard.setVisibility(View.VISIBLE);

        }
      if (AccessibilityHelper.canDrawOverlays(this)) {
            overlayCard.setVisibility(View.GONE);
          }
     else {

            overlayCard.setVisibility(View.VISIBLE);

        }
        // Runs on every resume; once both permissions are granted it starts MainActivity and
        // finishes, so back from there does not come here again.
        if (AccessibilityHelper.canDrawOverlays(this) && AccessibilityHelper.isAccessibilityEnabled(this)) {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            finish();
        }
    }

    class OverlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The state is refreshed first. If both permissions are already granted, MainActivity
            // starts and this activity finishes, and the overlay request is still made afterwards.
            refreshPermissionState();
            AccessibilityHelper.requestOverlayPermission(PermissionCheckerActivity.this);
        }
    }

    class AccessibilityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AccessibilityHelper.requestAccessibility(PermissionCheckerActivity.this);
        }
    }
}
