/*
 * Lazily builds one default AdRequest on the first call, then returns that same instance to every
 * later caller.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

public class AdRequestHolder {
    private static AdRequest adRequest;

    public static AdRequest getAdRequest() {
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }
}
