package unnamed;

import android.content.Context;

/**
 * The application context for the static helpers. mApp sets it first thing in onCreate.
 */
public class AppContextHolder {
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
