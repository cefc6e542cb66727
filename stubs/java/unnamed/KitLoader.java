/*
 * Stand-in for the crash reporting SDK, which can't be had here. load() takes the kits the app
 * starts; no report is collected or sent.
 */
package unnamed;

import android.content.Context;

public class KitLoader {

    public static void load(Context context, Object... kits) {
    }
}
