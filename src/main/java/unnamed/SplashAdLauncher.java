/*
 * Starts the splash ad activity from AppContextHolder.context. NEW_TASK is required when starting
 * from a non-activity context. The other flags keep the screen out of history and recents and
 * suppress the transition animation.
 */
package unnamed;

import android.content.Intent;

import com.solrilix.brown.engine.ads.SplashAdActivity;

public class SplashAdLauncher {
    public static void launchSplashAd() {
        Intent splashAdIntent = new Intent(AppContextHolder.context, SplashAdActivity.class);
        splashAdIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        AppContextHolder.context.startActivity(splashAdIntent);
    }
}
