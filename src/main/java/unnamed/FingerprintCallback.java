/*
 * Starts a fingerprint authentication and turns each result into a broadcast limited to this app's
 * package and to receivers holding RESULT_PERMISSION, with a message extra. The cancellation
 * signal and cancelled flag are static, so cancelAuthentication stops whichever authentication was
 * started last by any instance, and startAuthentication must run again to listen afterwards.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;

import com.solrilix.brown.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    /**
     * Replaced on each start and cleared by cancelAuthentication; null means there is nothing to
     * cancel.
     */
    private static CancellationSignal cancelSignal;
    private static boolean cancelled;
    public static final String RESULT_PERMISSION = "com.solrilix.brown.permission.FINGERPRINT_RESULT";
    private Context context;

    public FingerprintCallback(Context context) {
        this.context = context;
    }

    public void startAuthentication(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {

        // Without the USE_FINGERPRINT permission nothing starts and no broadcast is ever sent.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)) {
            cancelSignal = new CancellationSignal();
            // Reset so errors from this new authentication are broadcast again after an earlier
            // cancel.
            cancelled = false;
            // Flags 0 and a null Handler, so the framework delivers callbacks on the main looper.
            fingerprintManager.authenticate(cryptoObject, cancelSignal, 0, this, null);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors, help hints and failed matches all send the same action, and only success sends a
        // different one. The error that follows cancelAuthentication sends nothing.
        if (!cancelled) {
            sendAuthBroadcast("FINGERPRINT_WRONG",errString.toString());
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        sendAuthBroadcast("FINGERPRINT_WRONG",helpString.toString());

    }

    @Override
    public void onAuthenticationFailed() {

        sendAuthBroadcast("FINGERPRINT_WRONG",context.getString(R.string.authentication_failed));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        sendAuthBroadcast("FINGERPRINT_SUCCESFULL",context.getString(R.string.authentication_succeeded));
    }

    private void sendAuthBroadcast(String action, String message) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(action);
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.putExtra("message", message);
        context.sendBroadcast(broadcastIntent, RESULT_PERMISSION);
    }

    public static void cancelAuthentication() {
        if (cancelSignal != null) {
            // Set before cancel() so the error callback that the cancellation triggers already
            // sees it.
            cancelled = true;
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }
}
