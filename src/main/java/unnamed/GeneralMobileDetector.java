/*
 * Reports whether Build.MODEL contains any entry of a fixed list, checking the entries in order
 * and returning at the first hit. Matching is a case-sensitive substring search, which is why
 * several case variants are listed. Short entries such as GM match any model string containing
 * those letters. Both outcomes are logged.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

public class GeneralMobileDetector {

    private static String[] generalMobileModels = new String[] {
            "Discovery Air",
            "GM Discovery II",
            "GM Discovery II+",
            "GM Discovery Mini",
            "Discovery Quadro",
            "General Mobile 4G",
            "Discovery",
            "GENERAL MOBILE",
            "GM",
            "gm",
            "GENERAL_MOBILE",
            "GENERAL",
            "General",
            "general",
            "Discovery Elite",
            "discovery"
    };

    public static boolean isGeneralMobile() {
        boolean hasMatch = false;
        for (String model : generalMobileModels) {
            if (true == (hasMatch = getDeviceModel().contains(model))) {
                Log.w("IsGeneralMobile", model + " detected!");
                return hasMatch;
            }
        }
        Log.w("IsGeneralMobile", " no it isnt");
        Log.w("IsGeneralMobile", Build.MODEL);
        return hasMatch;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }
}
