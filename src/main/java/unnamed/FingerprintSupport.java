/*
 * Reports whether fingerprint authentication can be offered: true only on API 23 or later with the
 * USE_FINGERPRINT permission granted and fingerprint hardware present, whether or not a finger is
 * enrolled; false in every other case.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Log;
import android.support.v4.content.ContextCompat;

public class FingerprintSupport {

    public static boolean isFingerprintSupported() {

        boolean fingerprintSupported = false;

        // FingerprintManager only exists from API 23, so older devices skip straight to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            FingerprintManager fingerprintManager = (FingerprintManager) AppContextHolder.context.getSystemService(Context.FINGERPRINT_SERVICE);

            // A denied permission leaves the result false without checking hardware.
            if ((ContextCompat.checkSelfPermission(AppContextHolder.context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)) {

                if (fingerprintManager.isHardwareDetected()) {

                    // supported whether or not a fingerprint is enrolled yet
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        fingerprintSupported = true;
                    } else {
                        fingerprintSupported = true;
                    }
                } else {
                    fingerprintSupported = false;
                }
            }
        }
        Log.w("fingerprint support?", fingerprintSupported + " ");

        return fingerprintSupported;
    }

}
