package unnamed;

/**
 * Counters and switches shared by the home screen, the ad listeners and the app list.
 */
public class LockFlags {
    public static int backState;
    public static int adCounter;
    public static int lockFlag;
    /**
     * Unlocks counted by AdSystemListener since the last splash ad was allowed.
     */
    public static int switchCount;
    public static boolean adAllowed;
}
